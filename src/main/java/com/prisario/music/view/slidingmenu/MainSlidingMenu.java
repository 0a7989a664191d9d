package com.prisario.music.view.slidingmenu;

import com.prisario.music.activity.MainActivity;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * The main screen's sliding menu: the {@code menu_frame} container that holds the more menu.
 */
public class MainSlidingMenu extends SlidingMenu {

    public MainSlidingMenu(MainActivity activity) {
        super(activity, activity.findViewById(R.id.menu_frame));
    }
}
