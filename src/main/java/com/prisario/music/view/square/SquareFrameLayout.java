/*
 * Measures the frame from its measurer: the width and height it is offered go in, and the frame
 * and its children are measured at exactly the size that comes back. The measurer comes from the
 * layout attributes and can be swapped while the app runs.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose size follows a {@link SquareHelper.SquareMeasurer} (a square by default).
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareHelper.SquareMeasurer squareMeasurer;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        squareMeasurer = SquareHelper.create(context, attrs);
    }

    public void setSquare(SquareHelper.SquareMeasurer squareMeasurer) {
        this.squareMeasurer = squareMeasurer;
        // Layout must run again so onMeasure asks the new measurer.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = squareMeasurer.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }
}
