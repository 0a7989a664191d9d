package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/** Colour state lists and state drawables for themed views. */
public final class ColorUtil {

    public static final int[] DEFAULT_STATE = new int[0];
    public static final int[] ENABLED_STATE = {android.R.attr.state_enabled};
    public static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] SELECTED_STATE = {android.R.attr.state_selected};

    private ColorUtil() {
    }

    /** normalColor, or selectedColor while the view is selected, checked or pressed. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{SELECTED_STATE, CHECKED_STATE, PRESSED_STATE, DEFAULT_STATE},
                new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }

    /** As above, with disabledColor while the view is disabled. */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{DISABLED_STATE, SELECTED_STATE, CHECKED_STATE, PRESSED_STATE, DEFAULT_STATE},
                new int[]{disabledColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /** enabledColor, or disabledColor while the view is disabled. */
    public static ColorStateList createTintList(int enabledColor, int disabledColor) {
        return new ColorStateList(new int[][]{DISABLED_STATE, DEFAULT_STATE},
                new int[]{disabledColor, enabledColor});
    }

    /** normal, or selected while the view is selected or checked, or disabled (if not null) while disabled. */
    public static Drawable createSelectorDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(DISABLED_STATE, disabled);
        }
        drawable.addState(SELECTED_STATE, selected);
        drawable.addState(CHECKED_STATE, selected);
        drawable.addState(DEFAULT_STATE, normal);
        return drawable;
    }

    /** The first drawable resource normally, the second while the view is selected. */
    public static Drawable createSelectorDrawable(Context context, int[] resIds) {
        return createSelectorDrawable(ContextCompat.getDrawable(context, resIds[0]),
                ContextCompat.getDrawable(context, resIds[1]), null);
    }

    /** enabled, or disabled while the view is disabled. */
    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DISABLED_STATE, disabled);
        drawable.addState(DEFAULT_STATE, enabled);
        return drawable;
    }
}
