/*
 * A page on the right is pushed a further page away, so it stays off screen. A page leaving left
 * shrinks to no less than 0.5 and is moved back a quarter of its offset: -0.4 gives scale 0.6.
 */
package transformer;

import android.view.View;

/**
 * The current page shrinks into the background.
 */
public class EffectThirteenTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float height = page.getHeight();
        float width = page.getWidth();
        float scale = Math.max(position > 0f ? 1f : Math.abs(1f + position), 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setPivotX(width * 0.5f);
        page.setPivotY(height * 0.5f);
        page.setTranslationX(position > 0f ? width * position : -width * position * 0.25f);
    }
}
