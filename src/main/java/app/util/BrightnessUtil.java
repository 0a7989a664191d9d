package app.util;

import androidx.core.graphics.ColorUtils;

/** Whether a colour is light enough to need dark content on it. */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    public static boolean isBright(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }
}
