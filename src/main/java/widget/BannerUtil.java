package widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips banner views to a rounded rectangle. */
public abstract class BannerUtil {

    /** Clips the view's drawing to its bounds with corners of the given radius (px). */
    public static void clipToRoundRect(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
