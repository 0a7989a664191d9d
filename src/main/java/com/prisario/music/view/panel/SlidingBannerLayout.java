package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding panel of the screens whose collapsed bar is a banner (the queue and play pager screens).
 */
public class SlidingBannerLayout extends SlidingUpPanelLayout {

    public SlidingBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
