/*
 * Re-exports three layout resource ids from R under ordinal names, so callers need not reference R
 * directly.
 */
package app.resources;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * layout identify constant
 */
public abstract class LayoutIds {
    public static final int firstLayout = R.layout.activity_main;
    public static final int secondLayout = R.layout.fragment_new_playlist;
    public static final int thirdLayout = R.layout.fragment_playlist;
}
