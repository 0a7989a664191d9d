package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page-turn effect of the player's album pager.
 */
public abstract class PageTransformer implements ViewPager.PageTransformer {

    /** Puts a page back at rest, as the current page. */
    public void transformPage(View page) {
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setAlpha(1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        transformPage(page, 0f);
    }
}
