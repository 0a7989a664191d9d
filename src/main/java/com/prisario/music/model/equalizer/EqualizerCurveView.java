/*
 * Draws a five-band equalizer response as a smooth curve over a grid. onSizeChanged spaces five x
 * positions across the padded width, stores the height, then replays setEffect with the current
 * effect so the path is rebuilt at the new size. setEffect turns each band gain into a y position
 * through gainToY and joins the points with cubic segments into curvePath, which onDraw strokes
 * over the grid. gainToY reads viewHeight, so a path built before the first size change is built
 * for a height of zero.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.Effect;
import util.DensityUtil;

public class EqualizerCurveView extends View {
    private int viewHeight;
    private int backgroundColor = 0xFF000000;
    private int gridColor = 0xFF333333;
    private int curveColor = 0xFF999999;
    private int gridStrokeWidth = 1;
    private int curveStrokeWidth = 2;
    private Paint linePaint;
    private Path curvePath = new Path();
    RectF rectF = new RectF();
    /**
     * Screen x of the five band columns, filled in onSizeChanged; a null effect reuses them for a
     * flat line.
     */
    private float pointX[] = new float[5];
    private float pointY[] = new float[5];

    private Effect effect;
    private int seekbarMaxVolume;

    public EqualizerCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EqualizerCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        curveStrokeWidth = DensityUtil.dp2px(getContext(), 1.0F);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setEffect(Effect effect, int seekbarMaxVolume) {
        // Skips rebuilding for an equal effect; onSizeChanged clears the field first so its replay
        // is never skipped.
        if (this.effect != null && this.effect.equals(effect)) {
            return;
        }
        this.effect = effect;
        this.seekbarMaxVolume = seekbarMaxVolume;

        curvePath.reset();
        if (effect == null) {
            // A null effect draws a flat line through every column at mid height.
            curvePath.moveTo(pointX[0], viewHeight / 2);
            curvePath.lineTo(pointX[1], viewHeight / 2);
            curvePath.lineTo(pointX[2], viewHeight / 2);
            curvePath.lineTo(pointX[3], viewHeight / 2);
            curvePath.lineTo(pointX[4], viewHeight / 2);
        } else {
            pointY[0] = gainToY(effect.getBand(0), seekbarMaxVolume);
            pointY[1] = gainToY(effect.getBand(1), seekbarMaxVolume);
            pointY[2] = gainToY(effect.getBand(2), seekbarMaxVolume);
            pointY[3] = gainToY(effect.getBand(3), seekbarMaxVolume);
            pointY[4] = gainToY(effect.getBand(4), seekbarMaxVolume);

            curvePath.moveTo(pointX[0], pointY[0]);
            for (int i = 1; i < pointY.length; i++) {
                // Control points sit at a quarter and three quarters of the gap, holding the
                // previous and next y, so each segment leaves and enters its point level; for
                // columns at x 0 and 100 they are at x 25 and x 75.
                curvePath.cubicTo(pointX[i - 1] + (pointX[i] - pointX[i - 1]) / 4, pointY[i - 1],
                        pointX[i - 1] + (pointX[i] - pointX[i - 1]) * 3 / 4, pointY[i], pointX[i],
                        pointY[i]);
            }

            invalidate();
        }
    }

    // maps a gain in [-max, max] to a y coordinate inside the vertical padding
    private float gainToY(int gain, float max) {
        // A zero range would divide by zero below, so every gain maps to mid height instead.
        if (max == 0) {
            return viewHeight / 2;
        }
        float perHeight = (viewHeight - getPaddingTop() - getPaddingBottom());
        float space = gain / max;
        // With 200 px between the paddings, gain equal to max gives 0 (top padding line), minus
        // max gives 200 (bottom line) and zero gives 100.
        float h = (perHeight - (space + 1.0F) * perHeight / 2);
        return h + getPaddingTop();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        // Local copy shadows the field for the drawing calls below.
        int viewHeight = this.viewHeight;
        canvas.drawColor(backgroundColor);
        // water level 0
        linePaint.setStrokeWidth(gridStrokeWidth);
        linePaint.setColor(gridColor);
        canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, linePaint);
        // band columns and padding bounds
        for (int i = 0; i < pointX.length; i++) {
            canvas.drawLine(pointX[i], 0, pointX[i], viewHeight, linePaint);
        }
        canvas.drawLine(0, getPaddingTop(), viewWidth, getPaddingTop(), linePaint);
        canvas.drawLine(0, this.viewHeight - getPaddingBottom(), viewWidth, this.viewHeight - getPaddingBottom(), linePaint);
        // curves
        linePaint.setStrokeWidth(curveStrokeWidth);
        linePaint.setColor(curveColor);

        canvas.drawPath(curvePath, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padding = getPaddingLeft();
        // Five points need four gaps; the left padding is used on both sides, so w 420 and padding
        // 10 give a gap of 100 and x values 10, 110, 210, 310, 410.
        float value = (w - padding * 2) / 4.0F;
        for (int i = 0; i < pointY.length; i++) {
            pointX[i] = padding + i * value;
        }
        viewHeight = h;
        Effect current = effect;
        effect = null;
        setEffect(current, seekbarMaxVolume);
    }
}
