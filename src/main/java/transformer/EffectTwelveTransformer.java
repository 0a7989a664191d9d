/*
 * Turns a page 30 degrees per page of distance about its vertical axis, left and right pages in
 * opposite directions.
 */
package transformer;

import android.view.View;

/**
 * Pages turn like tablets.
 */
public class EffectTwelveTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float rotation = (position < 0f ? 30f : -30f) * Math.abs(position);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(rotation);
    }
}
