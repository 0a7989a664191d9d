/*
 * An image view that draws a coloured ring over its image, with its size decided by a SquareHelper
 * measurer. The ring colour is set from outside and the view redraws; the measurer can be replaced
 * to change how width and height are chosen.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.music.view.square.SquareHelper;

import util.DensityUtil;

public class CircleImageView extends AppCompatImageView {

    private Paint ringPaint;
    private Path circlePath;
    private int ringColor;

    private SquareHelper.SquareMeasurer squareMeasurer;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        squareMeasurer = SquareHelper.create(context, attrs);
        circlePath = new Path();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtil.dp2px(context, 4f));
        // No hardware or software layer is used; the view draws straight to the window's canvas.
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setColor(ringColor);
        // Insetting by half the stroke keeps the whole stroke inside the view. Example: width 100
        // and an 8px stroke give radius 46, so the stroke spans 42..50 from the centre.
        float radius = getWidth() / 2f - ringPaint.getStrokeWidth() / 2f;
        // For a near-white ring (red above 238, green and blue at least 238), the radius grows by
        // half a pixel.
        if (Color.red(ringColor) > 238 && Color.blue(ringColor) >= 238 && Color.green(ringColor) >= 238)
            radius += 0.5f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer gets the raw sizes from both specs and returns a width and height at [0]
        // and [1], which become the measured size.
        int[] size = squareMeasurer.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(MeasureSpec.getSize(size[0]), MeasureSpec.getSize(size[1]));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circlePath.reset();
        circlePath.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        circlePath.close();

    }

    public void setRingColor(int color) {
        this.ringColor = color;
        // postInvalidate queues the redraw and can be called off the UI thread.
        postInvalidate();
    }

    public void setSquare(SquareHelper.SquareMeasurer squareMeasurer) {
        // The new measurer is used from the next measure pass; this call itself triggers no
        // layout.
        this.squareMeasurer = squareMeasurer;
    }
}
