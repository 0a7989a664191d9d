/*
 * Applies skin colours to toolbars and adapts their titles. applyTheme and applyThemeWithListener
 * both go through applyThemeColors with transparent set to true. That method colours the title and
 * subtitle at once and defers a breadth-first walk over the child views until layout, where each
 * child is themed by its tag or type. autoSizeTitle reaches the private title view through
 * reflection, after layout, so that long titles shrink uniformly and wrap to two lines.
 */
package app.color;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;
import java.util.LinkedList;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public abstract class ToolbarUtils {
    /**
     * Reads the androidx Toolbar's private mTitleTextView field. It returns null when the field
     * holds no view, or when the reflection or the cast throws, in which case the error is logged.
     */
    public static AppCompatTextView findTitleView(Toolbar toolbar) {
        try {
            Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            Object viewObj = titleField.get(toolbar);
            if (viewObj != null) return (AppCompatTextView) viewObj;
        } catch (Exception e) {
            AppConfig.logError("ToolbarUtils", e);
        }
        return null;
    }

    /**
     * Runs after layout so that the title view can exist. If uniform autosizing is not already
     * set, the size range becomes [max − 2dp, max] with a step of 1dp. For example, at 3px per dp
     * with a 60px title the range is 54 to 60 px in steps of 3. In every case the title may wrap
     * to two lines.
     */
    public static void autoSizeTitle(Toolbar toolbar) {
        ViewUtil.runOnLayout(toolbar, () -> {
            AppCompatTextView titleView = findTitleView(toolbar);
            if (titleView != null) {
                try {
                    // A title already set to uniform autosizing keeps its range, so repeated calls
                    // do not keep lowering it.
                    if (TextViewCompat.getAutoSizeTextType(titleView) != TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
                        int autoMaxSize = TextViewCompat.getAutoSizeMaxTextSize(titleView);
                        if (autoMaxSize <= 0) {
                            autoMaxSize = (int) titleView.getTextSize();
                        }
                        int spMargin = DensityUtil.dp2px(toolbar.getContext(), 2f);
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView,
                                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                        );
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView,
                                autoMaxSize - spMargin,
                                autoMaxSize,
                                spMargin / 2,
                                TypedValue.COMPLEX_UNIT_PX
                        );
                        // Sets the line height to the current text size so that two wrapped lines
                        // stay compact.
                        TextViewCompat.setLineHeight(titleView, (int) titleView.getTextSize());
                    }
                    titleView.setSingleLine(false);
                    titleView.setMaxLines(2);
                } catch (Exception e) {
                    AppConfig.logError("ToolbarUtils", e);
                }
            }
        });
    }

    public static void applyTheme(Toolbar toolbar, SkinTheme skinTheme) {
        applyThemeWithListener(toolbar, skinTheme, null);
    }

    public static void applyThemeWithListener(Toolbar toolbar, SkinTheme skinTheme, ViewUtil.ViewInterceptor listener) {
        applyThemeColors(toolbar, skinTheme, true, listener);
    }

    /**
     * The transparent flag selects the title colour over the ordinary text colour. The child pass
     * waits for layout, so it sees the action views the toolbar has created by then.
     */
    public static void applyThemeColors(Toolbar toolbar, SkinTheme skinTheme, boolean transparent, ViewUtil.ViewInterceptor listener) {
        toolbar.setTitleTextColor(transparent ? skinTheme.getTitleColor() : skinTheme.getTextColor());
        toolbar.setSubtitleTextColor(transparent ? skinTheme.getSecondaryTextColor() : skinTheme.getSecondaryTextColor());
        ViewUtil.runOnLayout(toolbar, () -> {
            applyThemeToChildren(toolbar, skinTheme, transparent, listener);
        });
    }

    /**
     * Mutates the menu icons first, then visits the toolbar's children breadth-first using the
     * list as a queue. A view tagged "ignore", or one the listener intercepts, is skipped together
     * with its whole subtree. Each view group is queued for a later visit and also themed itself.
     */
    public static void applyThemeToChildren(Toolbar toolbar, SkinTheme skinTheme, boolean transparent, ViewUtil.ViewInterceptor listener) {
        tintMenuIcons(toolbar);

        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(toolbar);
        while (!list.isEmpty()) {
            ViewGroup parent = list.removeFirst();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                Object tag = view.getTag();
                if ("ignore".equals(tag)) {
                    continue;
                }
                boolean isViewGroup = view instanceof ViewGroup;
                if (listener != null && listener.intercept(view, isViewGroup)) {
                    continue;
                }
                if (isViewGroup) {
                    list.add((ViewGroup) view);
                }
                // Any other tag hands the view to ThemeManager.applyTag. Only untagged views fall
                // through to the default styling by type below.
                if (tag != null) {
                    ThemeManager.getInstance().applyTag(view, skinTheme, null, tag);
                } else if (view instanceof ImageView) {
                    ViewUtil.setBackground(view, DrawableUtil.createCircleBackground(0, transparent ? skinTheme.getPressedColor() : skinTheme.getPressedColor()));
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(transparent ? skinTheme.getTitleColor() : skinTheme.getTextColor()));
                } else if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // Clickable TextViews with no text, which act as icon-only buttons, get a
                    // circular pressed background; those with text get a ripple.
                    if (view.isClickable()) {
                        if (TextUtils.isEmpty(textView.getText())) {
                            ViewUtil.setBackground(view, DrawableUtil.createCircleBackground(0, transparent ? skinTheme.getPressedColor() : skinTheme.getPressedColor()));
                        } else {
                            ViewUtil.setBackground(view, DrawableUtil.createRipple(0, transparent ? skinTheme.getPressedColor() : skinTheme.getPressedColor()));
                        }
                    }
                    // Views without an id, where the id is 0, keep their own text colour and
                    // drawable tint.
                    if (view.getId() != 0) {
                        textView.setTextColor(transparent ? skinTheme.getTitleColor() : skinTheme.getTextColor());
                        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(transparent ? skinTheme.getTitleColor() : skinTheme.getTextColor()));
                    }
                }
            }
        }
    }

    /**
     * mutate() gives each icon its own state, so that tinting it later does not change other users
     * of the same drawable. The icon is set again only if mutate returned a new object.
     */
    private static void tintMenuIcons(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu == null) return;
        int length = menu.size();
        for (int i = 0; i < length; ++i) {
            MenuItem menuItem = menu.getItem(i);
            Drawable drawable = menuItem.getIcon();
            if (drawable == null) continue;
            Drawable wrapped = drawable.mutate();
            if (drawable != wrapped) menuItem.setIcon(wrapped);
        }
    }

    /**
     * Applies one colour as the icon tint to every item in the toolbar's menu.
     */
    public static void tintMenuItems(Toolbar toolbar, @ColorInt int color) {
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItemCompat.setIconTintList(menu.getItem(i), ColorStateList.valueOf(color));
        }
    }
}
