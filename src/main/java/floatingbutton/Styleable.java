/*
 * Gathers the floating action button's attribute array and the index of each attribute within it.
 * View code can pass ATTRS to obtainStyledAttributes and then read the shadow, color and image
 * values from the returned TypedArray by these indices, without naming the generated resource
 * class.
 */
package floatingbutton;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * The floating action button's styleable attributes and their indices.
 */
public final class Styleable {
    public static final int[] ATTRS = R.styleable.LibFloatingActionButton;
    public static final int SHADOW_RADIUS = R.styleable.LibFloatingActionButton_lfabShadowRadius;
    public static final int SHADOW_DX = R.styleable.LibFloatingActionButton_lfabShadowDx;
    public static final int SHADOW_DY = R.styleable.LibFloatingActionButton_lfabShadowDy;
    public static final int SHADOW_COLOR = R.styleable.LibFloatingActionButton_lfabShadowColor;
    public static final int COLOR_NORMAL = R.styleable.LibFloatingActionButton_lfabColorNormal;
    public static final int COLOR_PRESSED = R.styleable.LibFloatingActionButton_lfabColorPressed;
    public static final int COLOR_RIPPLE = R.styleable.LibFloatingActionButton_lfabColorRipple;
    public static final int IMAGE_SIZE = R.styleable.LibFloatingActionButton_lfabImageSize;
    public static final int IMAGE = R.styleable.LibFloatingActionButton_lfabImage;

    /**
     * Not instantiable; the class only holds constants.
     */
    private Styleable() {
    }
}
