/*
 * Base for bottom sort menus: it adds an optional title row under the inherited title and supplies
 * sort entries that share one single-choice selector icon, with the selected flag setting the
 * initially marked entry.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog3.BottomMenuDialog;

import util.DensityUtil;

public abstract class BottomSortDialog extends BottomMenuDialog {
    /**
     * Subclasses clear this before the title view is built to leave out the sort title row.
     */
    protected boolean showTitle = true;
    protected int getTitleHeight(Context context) {
        return DensityUtil.dp2px(context, 44.0F);
    }
    @Override
    protected void onInitTitleView(LayoutInflater inflater, LinearLayout layout) {
        super.onInitTitleView(inflater, layout);
        // The sort title is added after whatever the parent title setup put into the layout, so it
        // appears below it.
        if (showTitle) {
            inflater.inflate(R.layout.dialog_bottom_sort_title, layout, true);
        }
    }
    protected static class SortItem extends BottomMenuDialog.DetailMenuItem {
        public static SortItem create(int id) {
            return createWithFlag(id, false);
        }

        /**
         * The needFlag argument becomes the item's selected state.
         */
        public static SortItem createWithFlag(int id, boolean needFlag) {
            SortItem item = new SortItem();
            item.titleRes = id;
            item.selected = needFlag;
            item.iconRes = R.drawable.b_vector_menu_single_selector;
            return item;
        }
    }
}
