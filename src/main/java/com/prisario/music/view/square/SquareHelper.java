package com.prisario.music.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * Sizes of views kept in a fixed ratio: from the width (height = width x ratio) or from the height
 * (width = height x ratio).
 */
public final class SquareHelper {

    public static final int BASE_ON_WIDTH = 0;
    public static final int BASE_ON_HEIGHT = 1;

    private SquareHelper() {
    }

    /** Turns the size a view is offered into the size it takes: {width, height}. */
    public interface SquareMeasurer {
        int[] measure(int width, int height);
    }

    public static SquareMeasurer create(int baseOn, float ratio) {
        return (width, height) -> baseOn == BASE_ON_HEIGHT
                ? new int[]{(int) (height * ratio), height}
                : new int[]{width, (int) (width * ratio)};
    }

    /** The measurer set by the squareBaseOn and squareRatio attributes (a square on the width by default). */
    public static SquareMeasurer create(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareHelper);
        int baseOn = a.getInt(R.styleable.SquareHelper_squareBaseOn, BASE_ON_WIDTH);
        float ratio = a.getFloat(R.styleable.SquareHelper_squareRatio, 1f);
        a.recycle();
        return create(baseOn, ratio);
    }
}
