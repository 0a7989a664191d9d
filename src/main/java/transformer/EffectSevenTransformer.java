/*
 * Scale is one minus the distance, so position ±0.5 gives 0.5. Alpha is 2 minus scale, here 1.5,
 * and pages beyond one page away are hidden.
 */
package transformer;

import android.view.View;

/**
 * Pages grow as they come in.
 */
public class EffectSevenTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = position < 0f ? position + 1f : Math.abs(1f - position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
