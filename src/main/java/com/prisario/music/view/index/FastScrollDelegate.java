/*
 * Draws and drives a draggable scroll thumb inside a thin vertical track along one side of the
 * index bar. layout places the track against the right edge, or the left in right-to-left layouts,
 * and positions the thumb from the stored percent. Dragging moves the thumb within the track and
 * reports the new fraction to the listener, while setPercent moves it from outside. Both
 * rectangles are shared by layout, touch handling and draw, and draw only paints what they hold.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class FastScrollDelegate extends IndexBarDelegate {
    private final int trackWidth;
    private final int thumbWidth;
    private final int thumbHeight;
    private final Rect trackRect;
    private final Rect thumbRect;
    private final Drawable trackDrawable;
    private final Drawable thumbDrawable;
    /**
     * True from an ACTION_DOWN inside the thumb until up or cancel; draw also uses it to pick the
     * pressed tint.
     */
    private boolean dragging;
    /**
     * Distance from the thumb's top to the finger at press time, so the thumb does not jump to put
     * its top under the finger.
     */
    private float touchOffset;
    /**
     * Fraction of the track travel last given to setPercent; kept so layout can place the thumb
     * again after a size change.
     */
    private float fastScrollPercent;

    public FastScrollDelegate(RecyclerIndexBar indexBar) {
        super(indexBar);
        Context context = indexBar.getContext();
        trackWidth = DensityUtil.dp2px(context, 6.0f);
        thumbWidth = trackWidth;
        thumbHeight = DensityUtil.dp2px(context, 56.0f);
        trackRect = new Rect();
        thumbRect = new Rect();
        trackDrawable = DrawableCompat.wrap(DrawableUtil.createRoundDrawable(thumbWidth, Color.WHITE));
        thumbDrawable = DrawableCompat.wrap(DrawableUtil.createRoundDrawable(thumbWidth, Color.WHITE));
    }

    @Override
    public void draw(Canvas canvas) {
        trackDrawable.setBounds(trackRect);
        trackDrawable.draw(canvas);
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.setState(dragging ? ColorUtil.PRESSED_STATE : ColorUtil.DEFAULT_STATE);
        thumbDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float y = event.getY();
                // A press outside the thumb leaves dragging false and the method returns false, so
                // this view stops receiving the rest of that gesture.
                dragging = y > thumbRect.top && y < thumbRect.bottom;
                if (dragging) {
                    touchOffset = y - thumbRect.top;
                    // Stops the parent from taking over the gesture, so a vertical drag on the
                    // thumb is not claimed by the list.
                    indexBar.getParent().requestDisallowInterceptTouchEvent(true);
                    indexBar.postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Keep the thumb inside the track
                    int moveTop = (int) (event.getY() - touchOffset);
                    if (moveTop < trackRect.top) {
                        moveTop = trackRect.top;
                    } else if (moveTop > trackRect.bottom - thumbHeight) {
                        moveTop = trackRect.bottom - thumbHeight;
                    }
                    if (thumbRect.top != moveTop) {
                        thumbRect.offsetTo(thumbRect.left, moveTop);
                        indexBar.postInvalidate();
                        if (listener != null) {
                            // Fraction of travel: with a 1000 px track and 200 px thumb, a thumb
                            // top 400 px below the track top gives 400 / 800 = 0.5; the listener
                            // receives it boxed as a Float.
                            float percent = (moveTop - trackRect.top) / (float) (trackRect.height() - thumbHeight);
                            listener.onIndexSelected(percent);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    indexBar.getParent().requestDisallowInterceptTouchEvent(false);
                    indexBar.postInvalidate();
                }
                break;
        }
        // Returns false after up or cancel, since dragging has just been reset.
        return dragging;
    }

    public void layout(int left, int top, int right, int bottom) {
        if (ViewUtil.isRtl(indexBar)) {
            trackRect.set(left, top, left + trackWidth, bottom);
        } else {
            trackRect.set(right - trackWidth, top, right, bottom);
        }
        // Thumb width equals track width, so the horizontal centering term below is zero.
        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        thumbRect.offsetTo(trackRect.left + (trackWidth - thumbWidth) / 2,
                (int) (trackRect.top + (trackRect.height() - thumbHeight) * fastScrollPercent));
    }

    public void setColors(int normalColor, int pressedColor, int thumbColor) {
        DrawableCompat.setTint(trackDrawable, normalColor);
        // The thumb's state list pairs a translucent copy of the track color, alpha 0x4d out of
        // 0xff, with thumbColor; draw switches between them through the pressed state.
        int transColor = ColorUtils.setAlphaComponent(normalColor, 0x4d);
        DrawableCompat.setTintList(thumbDrawable, ColorUtil.createColorStateList(transColor, thumbColor));
    }

    public void setPercent(Float percent) {
        this.fastScrollPercent = percent;
        // Before the first layout the track is empty, so only the percent is stored and layout
        // applies it later.
        if (!this.trackRect.isEmpty()) {
            int newTop = (int) (this.trackRect.top + (this.trackRect.height() - this.thumbHeight) * this.fastScrollPercent);
            if (this.thumbRect.top != newTop) {
                this.thumbRect.offsetTo(this.thumbRect.left, newTop);
                this.indexBar.postInvalidate();
            }
        }
    }
}
