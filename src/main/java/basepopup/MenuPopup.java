/*
 * Builds a popup menu whose rows come from the list getMenuItems returns, read once in initPopup
 * before the base setup runs, so the width and the rows work from that same list. onViewCreated
 * hooks a ListView to an inner adapter that inflates a row per item and colours its icon, title,
 * subtitle and arrow from the current skin theme. The popup width is measured from the item texts.
 * Clicks and long clicks map the row position back into the list and go to the subclass hooks.
 */
package basepopup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BActivity;

import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.theme.ThemeManager;
import skin.SkinTheme;
import util.CollectionUtils;
import util.DensityUtil;
import util.ScreenUtil;

/** A popup menu: a list of PopupItems from getMenuItems(); a click calls onMenuItemClick. */
public abstract class MenuPopup extends BasePopup implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Filled by initPopup from getMenuItems. Every element is cast to PopupItem when read, so any
     * other type fails with a ClassCastException. Read by position in the adapter, the width
     * measure and both click handlers.
     */
    protected List items;
    /**
     * Set in onViewCreated, so it is null until the content view is built.
     */
    protected ListView listView;

    protected MenuPopup(BActivity activity, boolean init) {
        super(activity, init);
    }

    /**
     * Called once, from initPopup; the list it returns is kept and shared by the rows, the width
     * and the clicks.
     */
    protected abstract List getMenuItems();

    protected abstract void onMenuItemClick(PopupItem item);

    /** A long click on an item; true when it was handled. */
    protected boolean onItemLongSelected(PopupItem item) {
        return false;
    }

    @Override
    protected void initPopup() {
        // Assigned before super.initPopup, so items is already there if the base setup asks for
        // the size or builds the view.
        items = getMenuItems();
        super.initPopup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_menu_list;
    }

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        listView = contentView.findViewById(R.id.popup_menu_list);
        // The adapter reads the items field each time, so its rows follow whatever list that field
        // holds.
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected int getPopupWidth() {
        return measureWidth(items);
    }

    @Override
    protected int getPopupHeight() {
        return getPopupHeight(items);
    }

    /**
     * The list parameter is a hook for subclasses; this default ignores it and lets the popup wrap
     * its rows.
     */
    protected int getPopupHeight(List itemList) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Used only when a row view is first inflated; recycled rows keep the minimum height they were
     * given then.
     */
    protected int getItemHeight(Context context) {
        return DensityUtil.dp2px(context, 48);
    }

    /** The widest item text with the paddings and the icon, at least 168dp and at most 80% of the screen. */
    protected int measureWidth(List itemList) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text is measured with the same 16sp size the rows are assumed to use, converted to
        // pixels for this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        float textWidth = 0;
        boolean hasIcon = false;
        for (int i = 0; i < CollectionUtils.size(itemList); i++) {
            PopupItem item = (PopupItem) itemList.get(i);
            textWidth = Math.max(textWidth, paint.measureText(item.getText(context)));
            // An arrow counts as an icon here, so expandable items without an icon still reserve
            // the wider padding.
            hasIcon |= item.getIconRes() != 0 || item.isExpandable();
        }
        // Example at density 2: the widest text is 200px and some item has an icon, giving 200 +
        // 144 = 344px; with no icons it would be 200 + 64 = 264px.
        int width = (int) textWidth + DensityUtil.dp2px(context, hasIcon ? 72 : 32);
        // Clamped: on a 1080px screen the cap is 864px, and a width under 168dp (336px at density
        // 2) is raised to it. If 80% of the screen is below 168dp, the floor wins.
        return Math.max(DensityUtil.dp2px(context, 168), Math.min(width, (int) (ScreenUtil.getScreenWidth(context) * 0.8f)));
    }

    protected void bindIcon(ImageView icon, PopupItem item, SkinTheme skinTheme) {
        // A zero resource means no icon, so the view is removed from the layout.
        if (item.getIconRes() == 0) {
            icon.setVisibility(View.GONE);
            return;
        }
        // Set back to visible because a recycled row may have hidden it for an earlier item.
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(item.getIconRes());
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(skinTheme.getTextColor()));
    }

    protected void bindTitle(TextView title, PopupItem item, SkinTheme skinTheme) {
        title.setText(item.getText(context));
        title.setTextColor(skinTheme.getTextColor());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly, since the adapter serves them in list order.
        onMenuItemClick((PopupItem) items.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long click so no normal click follows. The default hook
        // returns false.
        return onItemLongSelected((PopupItem) items.get(position));
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Only new rows are inflated. Every field below is set for each item, so recycled
                // rows never keep an earlier item's state.
                view = View.inflate(context, R.layout.popup_menu_item, null);
                view.setMinimumHeight(getItemHeight(context));
            }
            PopupItem item = (PopupItem) items.get(position);
            // The theme is read for each row, so rows bound after a theme change pick up its
            // colours.
            SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
            bindIcon((ImageView) view.findViewById(R.id.popup_item_icon), item, skinTheme);
            bindTitle((TextView) view.findViewById(R.id.popup_item_title), item, skinTheme);
            TextView subtitle = view.findViewById(R.id.popup_item_subtitle);
            // Both the visibility and the text are set each time, so a recycled row does not keep
            // the previous subtitle.
            subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
            subtitle.setText(item.getSubtitle());
            subtitle.setTextColor(skinTheme.getSecondaryTextColor());
            ImageView arrow = view.findViewById(R.id.popup_item_arrow);
            arrow.setVisibility(item.isExpandable() ? View.VISIBLE : View.GONE);
            ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(skinTheme.getSecondaryTextColor()));
            return view;
        }
    }
}
