/*
 * Styles views marked with the upper-case TAG_ strings, as a ThemeListener reached through
 * INSTANCE. Each known tag returns true whether or not the view had the expected type, and any
 * other tag returns false, so a caller can tell handled tags from unhandled ones. Tab layouts here
 * use the disabled and normal text colours, not the title colour used in ThemeViewApplier.
 */
package app.theme;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.ThemeColors;
import skin.SkinTheme;
import skin.ThemeListener;

import util.ColorUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.ViewUtil;

public class ThemeViewTagApplier implements ThemeListener {
    public static final ThemeViewTagApplier INSTANCE = new ThemeViewTagApplier();

    @Override
    public boolean applyTheme(SkinTheme theme, Object viewTag, View view) {
        if ("TAG_RECYCLER_LOCATION".equals(viewTag)) {
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getKey(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(viewTag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                tabLayout.setTabTextColors(theme.getItemTextDisableColor(), theme.getTextColor());
                tabLayout.setSelectedTabIndicatorColor(theme.getKey());
                View child = tabLayout.getChildAt(0);
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        ViewUtil.setBackground(viewGroup.getChildAt(i), DrawableUtil.createSelector(0, theme.getPressedColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(viewTag)) {
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(viewTag)) {
            if (view instanceof EditText) {
                EditTextUtil.applyColors((EditText) view, theme.getTextColor(), theme.getKey());
            }
            return true;
        } else if (!"TAG_EDIT_TEXT".equals(viewTag)) {
            return false;
        } else {
            if (view instanceof EditText) {
                EditText editTextItem = (EditText) view;
                // Text colour depends on whether the theme is customizable. The hint uses that
                // colour at alpha 128 of 255, and the selection highlight uses the key colour at
                // alpha 77.
                editTextItem.setTextColor(ThemeColors.getTextColor(theme.isCustomizable()));
                editTextItem.setHintTextColor(ColorUtils.setAlphaComponent(ThemeColors.getTextColor(theme.isCustomizable()), 128));
                editTextItem.setHighlightColor(ColorUtils.setAlphaComponent(theme.getKey(), 77));
            }
            return true;
        }
    }
}
