/*
 * Draws a square radar of three concentric faint rings, each overlaid with a solid arc, all
 * rotated together by the current angle. updateBounds, run from onSizeChanged, fits the largest
 * square inside the padding and turns the three ratios into radii that onDraw reads. A posted
 * runnable steps the angle and redraws while scanning is set. When stopping is also set, it ends
 * only once the angle is back at its start.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MusicScanRadarView extends View {

    private float outerRatio = 0.98F, middleRatio = 0.6F, innerRatio = 0.2F, rotation = 225F;
    private float strokeWidth = 8.0F;
    private boolean scanning, stopping;
    private int color = 0xFF0D96FF;

    /**
     * Adds 4 degrees every 15 ms. The angle starts at 225 and moves in whole 4-degree steps, so it
     * returns to exactly 225 every 90 ticks (360 / 4). A stop request therefore finishes the
     * current turn before the sweep halts at its rest angle.
     */
    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            rotation = (rotation + 4F) % 360F;
            invalidate();
            if (scanning) {
                if (stopping && rotation == 225F) {
                    scanning = false;
                    stopping = false;
                } else {
                    postDelayed(this, 15L);
                }
            }
        }
    };

    private final Rect bounds = new Rect();
    private final Paint arcPaint;
    private final Paint circlePaint;
    private final float[] radii = new float[3];

    public MusicScanRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicScanRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(color);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Example: w=300, h=200, no padding gives viewWidth 200 and a square offset to x=50, y=0, with
     * radii 98, 60 and 20. Until a positive size arrives, bounds and radii stay zero, so onDraw
     * draws at the origin with zero radius.
     */
    private void updateBounds(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int innerWidth = w - (getPaddingLeft() + getPaddingRight());
        int innerHeight = h - (getPaddingTop() + getPaddingBottom());
        int viewWidth = Math.min(innerWidth, innerHeight);
        bounds.set(0, 0, viewWidth, viewWidth);
        bounds.offsetTo(getPaddingLeft() + (innerWidth - viewWidth) / 2, getPaddingTop() + (innerHeight - viewWidth) / 2);
        radii[0] = outerRatio * viewWidth / 2F;
        radii[1] = middleRatio * viewWidth / 2F;
        radii[2] = innerRatio * viewWidth / 2F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = bounds.centerX(), cy = bounds.centerY();
        for (float radius : radii) {
            canvas.drawCircle(cx, cy, radius, circlePaint);
        }

        // Only the arcs rotate; save/restore keeps the rotation from leaking into later drawing on
        // the shared canvas.
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < radii.length; i++) {
            float radius = radii[i];
            // The outer ring gets a quarter arc, and the two inner rings get half arcs starting at
            // 0 degrees.
            if (i == 0) {
                canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 90F, 90F, false, arcPaint);
            } else {
                canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 0F, 180F, false, arcPaint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    public void setColor(int color) {
        this.color = color;
        arcPaint.setColor(this.color);
        circlePaint.setColor(this.color);
        // Paint.setColor also replaces the alpha, so setAlpha must come after it. 0x26 out of 0xFF
        // leaves the rings at roughly 15% opacity behind the opaque arcs.
        circlePaint.setAlpha(0x26);
        // postInvalidate allows this setter to be called off the UI thread.
        postInvalidate();
    }
}
