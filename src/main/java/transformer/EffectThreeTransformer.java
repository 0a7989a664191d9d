package transformer;

import android.view.View;

/**
 * Pages swing down around their bottom edge.
 */
public class EffectThreeTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(-15f * position);
    }
}
