/*
 * Holds a colour as a hue/saturation/value triple and edits it by touch. onSizeChanged splits the
 * padded area into a panel on top and a hue bar at the bottom, one eighth of the height tall.
 * onDraw paints the panel as white-to-hue across multiplied by white-to-black down, draws the hue
 * spectrum below, and places markers at the current values. onTouchEvent decides on the down event
 * whether a drag edits hue or saturation/value, then updates hsv, redraws and reports the ARGB
 * colour; setColor replaces hsv without reporting.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour: a saturation / brightness panel over a hue bar; a drag changes the colour and tells
 * the listener.
 */
public class ColorPickerView extends View {

    /**
     * Seven evenly spaced stops from red back to red put each stop 60 degrees of hue apart, so a
     * point's share of the bar width times 360 matches hsv[0].
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF panelRect = new RectF();
    private final RectF hueRect = new RectF();
    /**
     * Hue in degrees from 0 to below 360, saturation and value from 0 to 1; it starts at full red.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private boolean draggingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float right = w - getPaddingRight();
        float top = getPaddingTop();
        float bottom = h - getPaddingBottom();
        // With a padded height of 400 px the hue bar is 50 px, a 25 px gap separates it from the
        // panel, and the panel is 325 px tall.
        float hueHeight = Math.max(1f, (bottom - top) / 8f);
        panelRect.set(left, top, right, bottom - hueHeight * 1.5f);
        hueRect.set(left, bottom - hueHeight, right, bottom);
        markPaint.setStrokeWidth(Math.max(2f, hueHeight / 8f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout, or when padding leaves no room, nothing is drawn; touches are refused for
        // the same case.
        if (panelRect.isEmpty()) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(panelRect.left, 0, panelRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, panelRect.top, 0, panelRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // MULTIPLY makes the top-left white, the top-right the pure hue and the whole bottom edge
        // black.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(panelRect, paint);
        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        float x = panelRect.left + hsv[1] * panelRect.width();
        // Value 1 sits at the top of the panel and 0 at the bottom.
        float y = panelRect.top + (1 - hsv[2]) * panelRect.height();
        canvas.drawCircle(x, y, hueRect.height() / 2f, markPaint);
        float hueX = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawLine(hueX, hueRect.top, hueX, hueRect.bottom, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || panelRect.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Anything below the panel, including the gap, selects the hue bar; the choice holds
            // until the next down, so a drag that strays off the bar keeps editing hue.
            draggingHue = event.getY() > panelRect.bottom;
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The panel's left and width are used for the hue bar as well, since both rectangles share
        // the same left and right edges.
        float x = Math.max(0f, Math.min(1f, (event.getX() - panelRect.left) / panelRect.width()));
        if (draggingHue) {
            // Capped just below 360 so the hue stays in the 0 to below-360 range that the marker
            // position assumes.
            hsv[0] = Math.min(359.9f, x * 360f);
        } else {
            hsv[1] = x;
            hsv[2] = 1 - Math.max(0f, Math.min(1f, (event.getY() - panelRect.top) / panelRect.height()));
        }
        invalidate();
        if (listener != null) {
            // Reported on every handled event, the down included, so the listener can receive the
            // same colour several times.
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
