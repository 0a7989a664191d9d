/*
 * Re-exports two drawable resource ids from R under ordinal names.
 */
package app.resources;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * drawable identify constant
 */
public abstract class DrawableIds {
    public static final int firstDrawable = R.drawable.previous;
    public static final int secondDrawable = R.drawable.play_default;
}
