/*
 * Draws a scanning indicator: four concentric rings and four lines through the centre, plus a
 * filled disc with a sweep gradient that turns while scanning. onSizeChanged computes the square
 * drawing area, ring radii, line endpoints and gradient, and onDraw only reads them. start posts a
 * runnable that advances the angle by 2 degrees and reposts itself every 15 ms until scanning is
 * cleared.
 */
package com.prisario.music.model.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class MusicScanProgressView extends View {

    private int color = 0xFF0D96FF;
    private boolean scanning;
    private boolean stopRequested;
    /**
     * Rotation of the gradient disc in degrees, kept in [0, 360) by the modulo below.
     */
    private float angle = 270;
    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // At 2 degrees per 15 ms tick, a full turn takes 180 ticks, about 2.7 s.
            angle = (angle + 2) % 360;
            invalidate();
            // Once scanning is false, the runnable redraws one last time and stops reposting.
            if (scanning) {
                // With stopRequested set, the loop ends only when the angle comes back to 270, so
                // the sweep halts where it began; steps of 2 from 270 reach 270 exactly.
                if (stopRequested && angle == 270) {
                    scanning = false;
                    stopRequested = false;
                } else {
                    postDelayed(this, 15);
                }
            }
        }
    };
    private final Rect bounds = new Rect();
    /**
     * Four line segments of two points each; drawLines reads every 4 floats as one segment.
     */
    private final float[] lineCoords = new float[8 * 2];
    /**
     * Radii of the four rings, innermost first; the last also sizes the gradient disc.
     */
    private final float[] circleRadii = new float[4];

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint;

    public MusicScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
    }

    private void updateShader(int primaryColor) {
        // The gradient needs the centre, so nothing changes until onSizeChanged has set the
        // bounds.
        if (!bounds.isEmpty()) {
            // Rings and lines use the primary colour at alpha 128 of 255.
            strokePaint.setColor(ColorUtils.setAlphaComponent(primaryColor, 128));
            // With null positions the three colours are spread evenly around the circle, ending in
            // the current colour.
            SweepGradient gradient = new SweepGradient(bounds.centerX(), bounds.centerY(), new int[]{0xFFFFFF, 0xFFFFFF, color}, null);
            fillPaint.setShader(gradient);
        }
    }

    private void updateGeometry(int w, int h) {
        if (w > 0 && h > 0) {
            int availW = w - (getPaddingLeft() + getPaddingRight());
            int availH = h - (getPaddingTop() + getPaddingBottom());
            // The drawing area is the largest square that fits inside the padding, centred; for
            // 300x200 with no padding: diameter 200, offset (50, 0).
            int diameter = Math.min(availW, availH);
            bounds.set(0, 0, diameter, diameter);
            bounds.offsetTo(getPaddingLeft() + ((availW - diameter) / 2), getPaddingTop() + ((availH - diameter) / 2));
            // Rings are spaced at an eighth of the diameter and pulled in by half the stroke plus
            // 0.5 so they stay inside; for diameter 200: step 25, inset 2, radii 23, 48, 73, 98.
            float step = (float) diameter / 4 / 2;
            float stroke = strokePaint.getStrokeWidth() / 2f + 0.5f;
            for (int i = 0; i < 4; i++) {
                circleRadii[i] = (i + 1) * step - stroke;
            }
            // Full length of each line, inset by the stroke; for diameter 200 it is 196.5, split
            // evenly about the centre.
            float half = (float) diameter - strokePaint.getStrokeWidth() - 0.5f;
            Matrix matrix = new Matrix();
            // First line is horizontal; each following one is the previous rotated by 45 degrees
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    lineCoords[0] = bounds.centerX() - half / 2;
                    lineCoords[1] = bounds.centerY();
                    lineCoords[2] = bounds.centerX() + half / 2;
                    lineCoords[3] = bounds.centerY();
                } else {
                    matrix.postRotate(45f, bounds.centerX(), bounds.centerY());
                    matrix.mapPoints(lineCoords, i * 4, lineCoords, 0, 2);
                }
            }
        }
    }

    public void start() {
        if (!scanning) {
            scanning = true;
            stopRequested = false;
            // Clears a pending tick so the runnable is never queued twice.
            removeCallbacks(rotateRunnable);
            post(rotateRunnable);
        }
    }

    public void stop() {
        if (scanning) {
            scanning = false;
            stopRequested = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLines(lineCoords, strokePaint);
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        for (float circleRadius : circleRadii) {
            canvas.drawCircle(centerX, centerY, circleRadius, strokePaint);
        }
        // save and restore confine the rotation to the gradient disc; the rings and lines stay
        // fixed.
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.drawCircle(centerX, centerY, circleRadii[circleRadii.length - 1], fillPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGeometry(w, h);
        // The gradient's centre depends on the new bounds, so the shader is rebuilt after the
        // geometry.
        updateShader(color);
    }

    public void setColor(int color) {
        this.color = color;
        updateShader(color);
        // postInvalidate can be called from any thread, not only the UI thread.
        postInvalidate();
    }
}
