package skin;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Foreground colours of a theme, by whether it draws dark content on a light background.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    public static int getTextColor(boolean dark) {
        return dark ? 0xDE000000 : 0xE6FFFFFF;
    }

    public static int getExtraTextColor(boolean dark) {
        return dark ? 0x8A000000 : 0x99FFFFFF;
    }

    public static int getDisabledColor(boolean dark) {
        return dark ? 0x4D000000 : 0x66FFFFFF;
    }

    public static int getPressedColor(boolean dark) {
        return dark ? 0x1A000000 : 0x33FFFFFF;
    }

    public static int getOverlayColor(boolean dark) {
        return dark ? 0x26000000 : 0x33FFFFFF;
    }

    /** Black on light colours, white on dark ones. */
    public static int getContrastColor(int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
