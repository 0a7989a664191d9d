package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Status and navigation bar colours, icon styles and the status bar space views. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Gives a status bar placeholder view the height of the status bar. */
    public static void fitStatusBar(View space) {
        if (space == null) {
            return;
        }
        ViewGroup.LayoutParams params = space.getLayoutParams();
        int height = ScreenUtil.getStatusBarHeight(space.getContext());
        if (params != null) {
            params.height = height;
            space.setLayoutParams(params);
        } else {
            space.setMinimumHeight(height);
        }
    }

    /** Bar colours and icon styles for a window; drawBehindBars lays the content out under them. */
    public static void applyStatusBar(Window window, boolean lightNavigationBar, int statusBarColor,
                                      boolean drawBehindBars, boolean lightStatusBar, int navigationBarColor) {
        applyBars(window, statusBarColor, navigationBarColor, lightStatusBar, lightNavigationBar, drawBehindBars);
    }

    /** Bar colours and icon styles for a window that does or does not fit inside the bars. */
    public static void setupSystemBars(Window window, int statusBarColor, int navigationBarColor,
                                       boolean lightStatusBar, boolean lightNavigationBar, boolean fitsSystemWindows) {
        applyBars(window, statusBarColor, navigationBarColor, lightStatusBar, lightNavigationBar, !fitsSystemWindows);
    }

    /** Bar colours and icon styles of a themed activity, whose content lies under the bars. */
    public static void setSystemBarStyle(Activity activity, boolean lightStatusBar, int statusBarColor,
                                         boolean lightNavigationBar, int navigationBarColor) {
        applyBars(activity.getWindow(), statusBarColor, navigationBarColor, lightStatusBar, lightNavigationBar, true);
    }

    /** Makes the bars transparent before the content is set; transparent lays the content out under them. */
    public static void initStatusBar(Activity activity, boolean lightStatusBar, boolean transparent) {
        applyBars(activity.getWindow(), 0, 0, lightStatusBar, false, transparent);
    }

    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Hides status and navigation bars (immersive, they come back on a swipe). */
    public static void hideSystemBars(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static void applyBars(Window window, int statusBarColor, int navigationBarColor,
                                  boolean lightStatusBar, boolean lightNavigationBar, boolean drawBehindBars) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        int flags = 0;
        if (drawBehindBars) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNavigationBar && Build.VERSION.SDK_INT >= 26) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
