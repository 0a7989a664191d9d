/*
 * Draws a fixed palette of eight swatches in equal cells across the padded width and keeps one
 * selected colour, ringed when it matches a swatch. Touches are consumed throughout, and only the
 * up event picks the cell under the finger. Both setColor and taps redraw, but only a tap on a
 * different swatch calls the listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches; a tap selects one and tells the listener.
 */
public class ColorSelectView extends View {

    private static final int[] COLORS = {0xFFFFDB65, 0xFFFFFFFF, 0xFFFF5A5A, 0xFFFF9F43, 0xFF7BED9F,
            0xFF48DBFB, 0xFF5F7BFF, 0xFFD980FA};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * It can hold a colour outside the palette through setColor; then no swatch gets a ring.
     */
    private int color = COLORS[0];
    private OnColorChangedListener listener;

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLORS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getCellWidth();
        float cy = getHeight() / 2f;
        // The radius is 70% of half the smaller of cell width and padded height; at 320 px wide
        // with no padding, cells are 40 px, and at 60 px tall the radius is 14 and the ring 18.2.
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) / 2f * 0.7f;
        for (int i = 0; i < COLORS.length; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx, cy, radius, paint);
            if (COLORS[i] == color) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.2f);
                canvas.drawCircle(cx, cy, radius * 1.3f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The int cast truncates toward zero, so a touch up to one cell left of the padding
            // still maps to index 0; for example, x = -10 with 40 px cells gives -0.25, which
            // truncates to 0.
            int index = (int) ((event.getX() - getPaddingLeft()) / getCellWidth());
            if (index >= 0 && index < COLORS.length && COLORS[index] != color) {
                setColor(COLORS[index]);
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
        }
        // Every event is consumed so the matching up event is delivered to this view.
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
