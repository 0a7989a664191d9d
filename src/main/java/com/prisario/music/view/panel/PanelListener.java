package com.prisario.music.view.panel;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * Cross-fades a sliding panel's two bars while it slides: the mini control bar
 * ({@code main_fragment_banner}) shows while collapsed, the play control ({@code main_fragment_banner_2})
 * while expanded.
 */
public class PanelListener implements SlidingUpPanelLayout.PanelSlideListener {

    private final SlidingUpPanelLayout panelLayout;

    public PanelListener(SlidingUpPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        View miniBar = panelLayout.findViewById(R.id.main_fragment_banner);
        if (miniBar != null) {
            miniBar.setAlpha(1 - slideOffset);
            miniBar.setVisibility(slideOffset >= 1 ? View.INVISIBLE : View.VISIBLE);
        }
        View control = panelLayout.findViewById(R.id.main_fragment_banner_2);
        if (control != null) {
            control.setAlpha(slideOffset);
            control.setVisibility(slideOffset <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
