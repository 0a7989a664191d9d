package com.prisario.music.view.square;

/**
 * A square whose side is the offered width scaled by a factor.
 */
public class SquareRatio implements SquareHelper.SquareMeasurer {

    private final float scale;

    public SquareRatio(float scale) {
        this.scale = scale;
    }

    @Override
    public int[] measure(int width, int height) {
        int side = (int) (width * scale);
        return new int[]{side, side};
    }
}
