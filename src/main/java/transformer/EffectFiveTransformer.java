/*
 * Pages at or left of the centre stay at rest. A page on the right is held in place over the
 * current one while it fades and shrinks toward 0.75: 0.5 gives scale 0.875, alpha 0.5.
 */
package transformer;

import android.view.View;

/**
 * The leaving page sinks back and fades.
 */
public class EffectFiveTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f) {
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        } else if (position <= 1f) {
            float scale = 0.75f + 0.25f * (1f - Math.abs(position));
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
