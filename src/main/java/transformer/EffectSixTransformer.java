/*
 * Scale falls with distance but stops at 0.85, and alpha maps scale 0.85..1 onto 0.5..1. Distance
 * 0.1 gives scale 0.9 and alpha about 0.67.
 */
package transformer;

import android.view.View;

/**
 * Pages shrink and fade as they leave.
 */
public class EffectSixTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0.85f, 1f - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5f + 0.5f * (scale - 0.85f) / 0.15f);
    }
}
