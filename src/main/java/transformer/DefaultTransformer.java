/*
 * Shows a page fully while it is less than one page from the centre.
 */
package transformer;

import android.view.View;

/**
 * Plain sliding, no effect.
 */
public class DefaultTransformer extends PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
    }
}
