/*
 * Concrete bottom-menu list. onInitRecyclerView asks the subclass for its menu items once, shows
 * them in a vertical list through MenuAdapter, and keeps the adapter so onMenuItemChanged can
 * rebind a single row. Each row holder registers its view with ThemeManager using this dialog, so
 * tags in the row layout reach this class's applyTheme, which handles dividers, icons, titles and
 * select boxes and passes other tags up to BottomMenu. The sheet opens collapsed with a peek
 * height tied to the screen height, and the dialog style comes from the current theme.
 */
package app.dialog3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;
import util.CollectionUtils;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtil;
import util.ViewUtil;

public abstract class BottomMenuDialog extends BottomMenu {
    /**
     * Created in onInitRecyclerView. onMenuItemChanged dereferences it, so item changes must come
     * after the content view is built.
     */
    private MenuAdapter adapter;

    protected class MenuItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holds the item from the latest bind. onClick reports this item to onMenuItemClick, so it
         * is null only before the first bind.
         */
        protected MenuItem2 menuItem;

        protected final ImageView iconView;
        protected final TextView titleView;
        protected final ImageView rightIconView;
        protected final TextView subTextView;
        protected final View dividerView;

        public MenuItemHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.menu_item_image);
            this.rightIconView = (ImageView) view.findViewById(R.id.menu_item_right_icon);
            this.titleView = (TextView) view.findViewById(R.id.menu_item_text);
            this.subTextView = (TextView) view.findViewById(R.id.menu_item_sub_text);
            this.dividerView = view.findViewById(R.id.menu_item_divider);
            view.setOnClickListener(this);
            // A positive getItemHeight overrides the content height set by the layout, while 0 or
            // less keeps the layout value.
            int itemHeight = getItemHeight(view.getContext());
            if (itemHeight > 0) {
                view.findViewById(R.id.menu_item_content).getLayoutParams().height = itemHeight;
            }
            // Every new holder view is registered, so rows created later as the list grows are
            // themed too.
            ThemeManager.getInstance().registerView(view, BottomMenuDialog.this);
        }

        public void bindMenuItem(MenuItem2 menuItem) {
            this.menuItem = menuItem;
            this.iconView.setImageResource(menuItem.getIconRes());
            // On the DetailMenuItem path, a non-null text takes precedence over titleRes and the
            // subtext shows only when set. The right icon shows only for a non-zero rightIconRes,
            // and its selected state mirrors the selected flag.
            if (menuItem instanceof DetailMenuItem) {
                DetailMenuItem detailMenuItem = (DetailMenuItem) menuItem;
                if (detailMenuItem.text != null) {
                    this.titleView.setText(detailMenuItem.text);
                } else {
                    this.titleView.setText(menuItem.getTitleRes());
                }
                if (detailMenuItem.subText != null) {
                    this.subTextView.setText(detailMenuItem.subText);
                    this.subTextView.setVisibility(View.VISIBLE);
                } else {
                    this.subTextView.setVisibility(View.GONE);
                }
                if (detailMenuItem.rightIconRes != 0) {
                    this.rightIconView.setImageResource(detailMenuItem.rightIconRes);
                    this.rightIconView.setVisibility(View.VISIBLE);
                } else {
                    this.rightIconView.setVisibility(View.GONE);
                }
                this.rightIconView.setSelected(detailMenuItem.selected);
                // The divider is shown when the item is not enabled. For example,
                // createWithEnabled with true hides it, while create2 leaves enabled false and so
                // shows it.
                ViewUtil.setVisible(this.dividerView, !detailMenuItem.isEnabled());
                return;
            }
            // On the plain MenuItem2 path, the title comes from its resource, the divider is
            // always shown and the right icon is hidden.
            this.titleView.setText(menuItem.getTitleRes());
            ViewUtil.setVisible(this.dividerView, true);
            this.rightIconView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            onMenuItemClick(this.menuItem);
        }
    }

    public static class DetailMenuItem extends MenuItem2 {
        protected String subText;

        protected boolean selected;

        /**
         * False unless set through createWithEnabled. The holder uses it only to decide whether
         * the divider is visible.
         */
        protected boolean enabled;

        protected int rightIconRes;

        protected DetailMenuItem() {
        }

        /**
         * Sets only the title and the icon, so text and subText stay null, selected stays false
         * and rightIconRes stays 0.
         */
        public static DetailMenuItem create2(int title, int iconRes) {
            DetailMenuItem menuItem = new DetailMenuItem();
            menuItem.titleRes = title;
            menuItem.iconRes = iconRes;
            return menuItem;
        }

        public static DetailMenuItem createWithEnabled(int title, int iconRes, boolean enabled) {
            DetailMenuItem menuItem = new DetailMenuItem();
            menuItem.titleRes = title;
            menuItem.iconRes = iconRes;
            menuItem.enabled = enabled;
            return menuItem;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * These setters return this so calls can be chained after a factory. A bound row shows the
         * change only after onMenuItemChanged rebinds it.
         */
        public DetailMenuItem setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public DetailMenuItem setSubText(String str) {
            this.subText = str;
            return this;
        }
    }

    // 0 keeps the item height defined by the layout
    protected int getItemHeight(Context context) {
        return 0;
    }

    protected class MenuAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final List items;

        public MenuAdapter(LayoutInflater inflater, List list) {
            this.inflater = inflater;
            this.items = list;
        }

        public void updateMenuItem(MenuItem2 menuItem) {
            // indexOf compares with equals, and an item not in the list gives -1, so no row is
            // notified.
            int indexOf = this.items.indexOf(menuItem);
            if (indexOf >= 0) {
                // The payload reaches the three-argument onBindViewHolder below, which hands off
                // to the adapter default and ends in a full bindMenuItem for the row.
                notifyItemChanged(indexOf, "updateItem");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MenuItemHolder(this.inflater.inflate(R.layout.dialog_base_bottom_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
            // The library default ignores the payload list and calls the two-argument
            // onBindViewHolder.
            super.onBindViewHolder(viewHolder, i, list);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(this.items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((MenuItemHolder) viewHolder).bindMenuItem((MenuItem2) this.items.get(i));
        }
    }

    @Override
    protected float[] getCornerRadii() {
        // The array has eight entries: the first four get 16dp converted by DensityUtil.dp2px and
        // the last four stay 0.
        float[] fArr = new float[8];
        Arrays.fill(fArr, 0, 4, DensityUtil.dp2px(this.context, 16.0f));
        return fArr;
    }

    @Override
    protected void applySheetState(BottomSheetBehavior bottomSheetBehavior, boolean z, boolean z2) {
        // The sheet always starts collapsed, and z picks the peek height as 0.68 or 0.9 of the
        // screen height, truncated to int. On a 2000px screen that is 1360px when z is true and
        // 1800px otherwise.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setPeekHeight((int) ((z ? ScreenUtil.getScreenHeight(this.context) * 0.68f : ScreenUtil.getScreenHeight(this.context) * 0.9f)));
    }

    @Override
    protected void onInitRecyclerView(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        // createMenuItems is called once per content view and the adapter keeps that same list, so
        // later changes to those item objects need onMenuItemChanged before they show.
        List createMenuItems = createMenuItems();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        MenuAdapter adapter = new MenuAdapter(layoutInflater, createMenuItems);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onMenuItemChanged(BottomMenu.MenuItem2 menuItem) {
        super.onMenuItemChanged(menuItem);
        this.adapter.updateMenuItem(menuItem);
    }

    @Override
    public final int getDialogTheme() {
        return ThemeManager.getInstance().getCurrentTheme().getBottomDialogStyle();
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        int dividerColor;
        int i;
        // Tags are checked in order before falling back to BottomMenu, so dialogItemBackground is
        // handled here and its branch in the parent is not reached from this class. dialogItem is
        // left to the parent.
        if ("bottomTitleRightIcon".equals(obj)) {
            if (skinTheme.isCustomizable()) {
                i = 1291845632;
            } else {
                i = -2130706433;
            }
            // This branch and the other image-only and text-only branches below cast without a
            // type check, so each tag must sit on a view of the matching type. The tint pairs a
            // flag-dependent color with a fixed second color.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(i, -42406));
            ViewUtil.setBackground(view, DrawableUtil.createOvalSelector(0, skinTheme.getPressedColor()));
            return true;
        } else if ("dialogDivider".equals(obj)) {
            if (skinTheme.isCustomizable()) {
                dividerColor = 436207616;
            } else {
                dividerColor = 452984831;
            }
            view.setBackgroundColor(dividerColor);
            return true;
        } else if ("dialogItemDivider".equals(obj)) {
            // Item dividers use a different pair of fixed colors from dialogDivider, again chosen
            // by isCustomizable.
            view.setBackgroundColor(skinTheme.isCustomizable() ? 218103808 : 234881023);
            return true;
        } else if ("dialogTitle".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTextColor()));
            }
            return true;
        } else if ("dialogTitleExtra".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getSecondaryTextColor()));
            }
            return true;
        } else if ("dialogItemImage".equals(obj)) {
            if (skinTheme.isCustomizable()) {
                i = 1291845632;
            } else {
                i = -2130706433;
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(i));
            return true;
        } else if ("dialogItemText".equals(obj)) {
            ((TextView) view).setTextColor(skinTheme.getTextColor());
            return true;
        } else if ("dialogItemExtraText".equals(obj)) {
            ((TextView) view).setTextColor(skinTheme.getSecondaryTextColor());
            return true;
        } else if ("dialogItemBackground".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            // Select boxes are tinted from the secondary text color, with the theme key as the
            // second color.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(skinTheme.getSecondaryTextColor(), skinTheme.getKey()));
            return true;
        } else {
            return super.applyTheme(skinTheme, obj, view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // super has already themed the root and subscribed to AudioController by this point, and
        // the current music is then pushed into onMusicChanged so the menu starts in sync.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }
}
