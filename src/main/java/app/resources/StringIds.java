/*
 * Re-exports four string resource ids from R under ordinal names, so callers can use them without
 * referencing R directly.
 */
package app.resources;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * string identify constant
 */
public abstract class StringIds {
    public static final int firstString = R.string.key_playlist;
    public static final int secondString = R.string.key_last_play;
    public static final int thirdString = R.string.key_scale_back;
    public static final int fourthString = R.string.next_play_style;
}
