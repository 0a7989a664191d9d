/*
 * Rotates a page up to 90 degrees about its vertical axis, pivoting on the edge it shares with the
 * centre page.
 */
package transformer;

import android.view.View;

/**
 * Cube, seen from outside.
 */
public class EffectOneTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
