/*
 * Rotates pages -90 degrees per page about the edge they share with the centre page, pivoting at
 * the top.
 */
package transformer;

import android.view.View;

/**
 * Cube, seen from inside.
 */
public class EffectTwoTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position > 0f ? 0f : page.getWidth());
        page.setPivotY(0f);
        page.setRotationY(-90f * position);
    }
}
