/*
 * Connects views to containers that handle window insets. Views are registered as insets targets
 * only when the container is an InsetsHost, and the navigation bar colour is set only when it is a
 * NavigationBarHost. Containers of any other type are silently ignored.
 */
package app.color;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

import insets.InsetsHost;
import insets.InsetsTarget;
import insets.NavigationBarHost;

public abstract class ViewUtils {

    /**
     * Searches the whole activity window when the container's context is an Activity, and only the
     * container's subtree otherwise. An id that is not found leaves a null entry, which is still
     * passed to registerViews.
     */
    public static void findViewsAndApply(View container, @IdRes int... ids) {
        View[] views = new View[ids.length];
        if (container.getContext() instanceof Activity) {
            Activity activity = (Activity) container.getContext();
            for (int i = 0; i < ids.length; i++) {
                views[i] = activity.findViewById(ids[i]);
            }
        } else {
            for (int i = 0; i < ids.length; i++) {
                views[i] = container.findViewById(ids[i]);
            }
        }
        registerViews(container, views);
    }

    public static void registerViews(View container, View... views) {
        if (container instanceof InsetsHost) {
            InsetsHost delegate = (InsetsHost) container;
            for (View view : views) {
                delegate.addTarget(new InsetsTarget(view));
            }
        }
    }

    public static void applyNavigationBarColor(View container, @ColorInt int color) {
        if (container instanceof NavigationBarHost) {
            NavigationBarHost delegate = (NavigationBarHost) container;
            delegate.setNavigationBarColor(color);
        }
    }
}
