/*
 * Fades an image out as an AppBarLayout collapses, mapping the scroll offset to the image's alpha.
 */
package app.ui;

import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarAlphaListener implements AppBarLayout.OnOffsetChangedListener {
    private final ImageView image;

    public AppBarAlphaListener(ImageView image) {
        this.image = image;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int absVerticalOffset = Math.abs(verticalOffset);
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 down to minus the scroll range; with a range of 300 and an
        // offset of -150 the fraction is 0.5 and alpha is 0.5, and a zero range keeps alpha at 1.
        float faction = totalScrollRange > 0 ? Math.abs(absVerticalOffset) / totalScrollRange : 0;
        image.setAlpha(1 - faction);
    }
}
