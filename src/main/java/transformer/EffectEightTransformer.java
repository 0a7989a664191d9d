/*
 * Width scales to one minus distance, pinned at the left edge on the left and the right edge on
 * the right: 0.3 gives 0.7.
 */
package transformer;

import android.view.View;

/**
 * Pages fold like an accordion.
 */
public class EffectEightTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? 0f : page.getWidth());
        page.setScaleX(position < 0f ? 1f + position : 1f - position);
    }
}
