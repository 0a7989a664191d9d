package transformer;

import android.view.View;

/**
 * The coming page is stacked on the current one.
 */
public class EffectElevenTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position < 0f ? 0f : -page.getWidth() * position);
    }
}
