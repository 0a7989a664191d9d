/*
 * Draws a circular progress ring: a full background circle with a progress arc over it, starting
 * at 12 o'clock and going clockwise. The ring fits inside the largest centred square within the
 * padding. The setters store values and queue a redraw. Progress over max sets the arc angle, and
 * the result is clamped to the 0..1 range.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ui.attrs.StyleableAttrs;

public class CircleProgressView extends View {

    private int max = 100;
    private int progress;
    private int progressWidth = 4;
    private int progressColor = Color.WHITE;
    private int backgroundColor = 0x80ffffff;
    private RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(progressWidth);
        paint.setStyle(Paint.Style.STROKE);

        if (attrs != null) {
            // Attribute indices are read as background colour (0), max (1), progress (2), progress
            // colour (3) and stroke width (4). Missing ones keep the field defaults.
            TypedArray array = getResources().obtainAttributes(attrs, StyleableAttrs.circleProgressViewAttrs);
            progress = array.getInt(2, progress);
            max = array.getInt(1, max);
            progressWidth = array.getDimensionPixelSize(4, progressWidth);
            backgroundColor = array.getColor(0, backgroundColor);
            progressColor = array.getColor(3, progressColor);
            array.recycle();
        }
        // Copies a width read from XML into the paint; the constructor's earlier setStrokeWidth
        // used only the default.
        setProgressWidth(progressWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getWidth() - getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getHeight() - getPaddingBottom();

        final int viewWidth = paddingRight - paddingLeft;
        final int viewHeight = paddingBottom - paddingTop;

        // Centres a square along the longer side. Example: content 200x100 with no padding gives
        // bounds 50..150 by 0..100.
        if (viewWidth < viewHeight) {
            bounds.set(paddingLeft, paddingTop + (viewHeight - viewWidth) / 2f, paddingRight,
                    paddingTop + (viewHeight + viewWidth) / 2f);
        } else {
            bounds.set(paddingLeft + (viewWidth - viewHeight) / 2f, paddingTop, paddingLeft + (viewWidth + viewHeight) / 2f,
                    paddingBottom);
        }

        float diff = paint.getStrokeWidth() / 2f;
        // Half the stroke width is inset so the stroked circle stays inside the square.
        bounds.inset(diff, diff);

        paint.setColor(backgroundColor);
        // -90 degrees is the top of the circle. The background draws a full 360-degree track.
        canvas.drawArc(bounds, -90f, 360f, false, paint);

        paint.setColor(progressColor);
        // max of 0 or below gives an empty arc instead of dividing by zero. Example: progress 25
        // of max 100 sweeps 90 degrees, and 150 of 100 is clamped to a full circle.
        float progressProportion = max > 0 ? progress / (float) max : 0f;
        progressProportion = Math.max(0f, Math.min(progressProportion, 1f));
        canvas.drawArc(bounds, -90f, 360f * progressProportion, false, paint);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides View.setBackgroundColor, so this sets the track colour rather than the view's
        // background drawable.
        this.backgroundColor = backgroundColor;
        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        // The paint's stroke width changes at once, and the ring insets by the new half width on
        // the next draw.
        paint.setStrokeWidth(progressWidth);
        postInvalidate();
    }

}
