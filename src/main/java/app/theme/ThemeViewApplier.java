/*
 * Applies a SkinTheme's colours and drawables to a view according to the view's tag; ThemeManager
 * returns it as its ThemeListener. applyTheme tests the tag against a fixed set of strings and
 * then checks the view's type, so one theme value can become a text colour, an image tint or a
 * background. It returns true for every call, whether or not the tag matched.
 */
package app.theme;

import app.color.ToolbarUtils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LinearView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;

import skin.SkinTheme;
import skin.ThemeListener;

import v5.ListItemSize;

import util.ColorUtil;
import util.DrawableUtil;
import util.ViewUtil;

/**
 * 换肤
 */
public class ThemeViewApplier implements ThemeListener {

    /**
     * Unselected tabs use the title colour, while the selected tab and the indicator use the key
     * colour. Child 0 is taken as the container of the tab views, and each tab gets a
     * pressed-state selector; if that child is not a ViewGroup, only the colours change.
     */
    public static void applyTabLayoutColors(TabLayout tabLayout, SkinTheme theme) {
        int selectColor = theme.getKey();
        tabLayout.setTabTextColors(theme.getTitleColor(), selectColor);
        tabLayout.setSelectedTabIndicatorColor(selectColor);
        View child = tabLayout.getChildAt(0);
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewUtil.setBackground(viewGroup.getChildAt(i), DrawableUtil.createSelector(0, theme.getPressedColor()));
            }
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object viewTag, View view) {
        if ("activityBackgroundColor".equals(viewTag)) {
            ViewUtil.setBackground(view, theme.getBitmapDrawable());
        } else if ("activityBlurDrawable".equals(viewTag)) {
            // The cast means this tag needs a PictureColorTheme or a subclass such as DarkTheme.
            ViewUtil.setBackground(view, ((PictureColorTheme) theme).getThumbnailDrawable());
        } else if ("toolbar".equals(viewTag)) {
            if (view instanceof Toolbar) {
                ToolbarUtils.applyTheme((Toolbar) view, theme);
            }
        } else if ("tabLayout".equals(viewTag)) {
            applyTabLayoutColors((TabLayout) view, theme);
        } else if ("titleBackgroundColor".equals(viewTag)) {
            view.setBackgroundColor(theme.getOffset());
        } else if ("titleColor".equals(viewTag)) {
            // Text views get the title colour directly. Images get it through a
            // LightingColorFilter, which multiplies the image's colours by it.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getTitleColor(), 1));
            }
        } else if ("itemTextColor".equals(viewTag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            } else if (view instanceof LinearView) {
                view.setBackgroundColor(theme.getTextColor());
            }
        } else if ("itemTextExtraColor".equals(viewTag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getSecondaryTextColor()));
            }
        } else if ("itemTextDisableColor".equals(viewTag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getItemTextDisableColor());
            } else if (view instanceof ImageView) {
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getItemTextDisableColor()));
            }
        } else if ("itemImageBackgroundColor".equals(viewTag)) {
            view.setBackgroundColor(theme.getTranslucentColor());
        } else if ("itemBackground".equals(viewTag)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getPressedColor()));
        } else if ("recyclerIndexBar".equals(viewTag)) {
            if (view instanceof RecyclerIndexBar) {
                ((RecyclerIndexBar) view).setColors(234881023, -1962934273, theme.getKey());
            }
        } else if ("recyclerDividerColor".equals(viewTag)) {
            view.setBackgroundColor(theme.getDividerColor());
        } else if ("themeColor".equals(viewTag)) {
            // The custom views are tested before ImageView and TextView, so they are coloured
            // through their own setters.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(theme.getKey());
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(theme.getKey());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getKey());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getKey());
            }
        } else if ("selectBox".equals(viewTag)) {
            if (view instanceof ImageView) {
                // Places the key colour between two uses of the normal colour, which depends on
                // whether the theme is customizable.
                int size = ListItemSize.getNormalColor(theme.isCustomizable());
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(size, theme.getKey(), size));
            }
        } else if ("loadingProgressBar".equals(viewTag) && (view instanceof ProgressBar)) {
            Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
            if (drawable != null) {
                // Tints the spinner black for customizable themes and white otherwise. A
                // ProgressBar with no indeterminate drawable is skipped.
                androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.isCustomizable() ? Color.BLACK : Color.WHITE));
            }
        }
        return true;
    }
}
