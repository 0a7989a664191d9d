package animvalue;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.material.appbar.AppBarLayout;

/** Finds the app bar that scrolls with a list. */
public class RecyclerBindable {

    /** @return the AppBarLayout among the children of the nearest ancestor of the view that holds one, or null */
    public static AppBarLayout findAppBarLayout(View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof AppBarLayout) {
                    return (AppBarLayout) group.getChildAt(i);
                }
            }
            parent = group.getParent();
        }
        return null;
    }
}
