package transformer;

import android.view.View;

/**
 * Pages swing up around their top edge.
 */
public class EffectFourTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(0f);
        page.setRotation(15f * position);
    }
}
