package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that draws a colour over its picture (to darken a background picture).
 */
public class MaskImageView extends AppCompatImageView {

    private int maskColor;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int maskColor) {
        if (this.maskColor != maskColor) {
            this.maskColor = maskColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((maskColor >>> 24) != 0) {
            canvas.drawColor(maskColor);
        }
    }
}
