/*
 * Gathers the attribute arrays of the custom views in one holder, so a view can pass its array to
 * obtainStyledAttributes and read the results at the matching generated index constants.
 */
package app.ui.attrs;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * The styleable attribute sets of the custom views, in the index order the views read them.
 */
public final class StyleableAttrs {
    /**
     * Each field aliases the generated R.styleable array; the index constants named after the same
     * set give the positions to read.
     */
    public static final int[] RotationalView = R.styleable.RotationalView;
    public static final int[] ROUND_ANGLE_IMAGE_VIEW = R.styleable.RoundAngleImageView;
    public static final int[] EDIT_BOTTOM_ITEM = R.styleable.EditBottomItem;
    public static final int[] circleProgressViewAttrs = R.styleable.CircleProgressView;
    public static final int[] SeekBar2 = R.styleable.SeekBar2;
    public static final int[] rotationalImageView = R.styleable.RotationalImageView;
    public static final int[] squareLayoutAttrs = R.styleable.SquareLayout;
    public static final int[] PLAYLIST_HEADER_ITEM = R.styleable.PlayListHeaderItem;
    public static final int[] circleIndicatorAttrs = R.styleable.CircleIndicator;
    public static final int[] stepSeekBarAttrs = R.styleable.StepSeekBar;

    /**
     * Private, so the holder is never instantiated and only its static arrays are used.
     */
    private StyleableAttrs() {
    }
}
