/*
 * Pages are held in place and turn -180 degrees per page about the horizontal axis. Past half a
 * page, the rotation exceeds 90 degrees and the page is hidden.
 */
package transformer;

import android.view.View;

/**
 * Pages flip around their horizontal axis.
 */
public class EffectTenTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float rotation = -180f * position;
        page.setAlpha(rotation > 90f || rotation < -90f ? 0f : 1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationX(page.getWidth() * -position);
        page.setRotationX(rotation);
    }
}
