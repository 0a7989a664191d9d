package transform;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The page effect of the theme carousel: pages beside the current one shrink and fade.
 */
public class PageEffect implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    private final float cameraDistance;

    public PageEffect(Context context) {
        cameraDistance = context.getResources().getDisplayMetrics().density * 8000;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - distance * (1f - MIN_SCALE);
        page.setCameraDistance(cameraDistance);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - distance * (1f - MIN_ALPHA));
    }

    /** Shows a page as if it lay offset pages away from the current one. */
    public void applyOffset(View page, int offset) {
        transformPage(page, offset);
    }

    /** Puts a page back at rest. */
    public void reset(View page) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
    }
}
