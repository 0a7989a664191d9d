/*
 * Reads screen size, orientation and status bar height from a Context's resources, configuration
 * or window service, each method on its own with no shared state; getScreenSize picks between the
 * real display size and the display metrics, then can reorder the pair.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen size, orientation and status bar metrics. */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // In dp from the configuration, unlike the pixel values above.
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The screen size as {width, height}; real includes the system bars,
     * portraitOrder gives {short side, long side} whatever the orientation.
     */
    public static int[] getScreenSize(Context context, boolean real, boolean portraitOrder) {
        int width;
        int height;
        if (real) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        // A 2400x1080 landscape screen with portraitOrder gives {1080, 2400}; screens already
        // taller, or square, keep their order.
        if (portraitOrder && width > height) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimension, so the height then
        // falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change on rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
