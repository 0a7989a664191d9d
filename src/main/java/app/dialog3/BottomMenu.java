/*
 * Skeleton for bottom-sheet menus built from one layout that holds a title container, a
 * RecyclerView and a bottom container. Content creation follows a fixed order: read the arguments,
 * inflate, then call the title, list and bottom hooks, which subclasses fill in. MenuItem2 pairs a
 * title resource with an icon resource, and the menu styles item views through the dialogItem and
 * dialogItemBackground tags.
 */
package app.dialog3;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.List;

import skin.SkinTheme;
import util.DrawableUtil;
import util.ViewUtil;

public abstract class BottomMenu extends BaseMusicFragment {
    /**
     * Set during onCreateContentView and null before that, which requestDisallowTouch checks for.
     */
    protected RecyclerView recyclerView;

    protected abstract List createMenuItems();

    public static class MenuItem2 {

        protected int titleRes;
        protected int iconRes;

        protected String text;

        /**
         * The constructor is protected, so items come from create or from a subclass factory.
         */
        protected MenuItem2() {
        }

        public static BottomMenu.MenuItem2 create(int textRes, int imageRes) {
            MenuItem2 menuItem = new MenuItem2();
            menuItem.titleRes = textRes;
            menuItem.iconRes = imageRes;
            return menuItem;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public int getTitleRes() {
            return this.titleRes;
        }
    }

    @Override
    protected final View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Arguments are read before inflation, so the hooks called below can rely on values parsed
        // in onReadArguments. When there are no arguments the hook is not called.
        Bundle arguments = getArguments();
        if (arguments != null) {
            onReadArguments(arguments);
        }
        // The layout is inflated without a parent, so the layout root's own layout params are not
        // applied here.
        rootView = layoutInflater.inflate(R.layout.dialog_base_bottom_recycler_menu, (ViewGroup) null);
        LinearLayout titleContainer = (LinearLayout) this.rootView.findViewById(R.id.bottom_recycler_title_container);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.bottom_recycler_view);

        LinearLayout bottomContainer = (LinearLayout) this.rootView.findViewById(R.id.bottom_recycler_bottom_container);
        onInitTitleView(layoutInflater, titleContainer);
        onInitRecyclerView(layoutInflater, this.recyclerView);
        onInitBottomView(layoutInflater, bottomContainer);
        return this.rootView;
    }

    protected void onInitTitleView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    protected void onInitRecyclerView(LayoutInflater layoutInflater, RecyclerView recyclerView) {
    }

    protected abstract void onMenuItemClick(BottomMenu.MenuItem2 menuItem);

    protected void onInitBottomView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    @Override
    protected void requestDisallowTouch(boolean z) {
        super.requestDisallowTouch(z);
        // Passes the same flag to the list's requestDisallowInterceptTouchEvent, which also
        // propagates it to the list's parents.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.requestDisallowInterceptTouchEvent(z);
        }
    }

    public void onReadArguments(Bundle bundle) {
    }

    protected void onMenuItemChanged(BottomMenu.MenuItem2 menuItem) {
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        // A dialogItem tag returns true for any view type but styles only TextView text or
        // ImageView tint. dialogItemBackground gets a selector with 0 as the normal color and the
        // theme's pressed color. Any other tag returns false.
        if (!"dialogItem".equals(obj)) {
            if ("dialogItemBackground".equals(obj)) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
                return true;
            }
            return false;
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(skinTheme.getTextColor());
            return true;
        } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTextColor()));
            return true;
        } else {
            return true;
        }
    }
}
