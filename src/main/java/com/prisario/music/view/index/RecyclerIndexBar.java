/*
 * View that overlays a list with one of two index controls, a letter bar or a fast-scroll thumb,
 * both built here and switched by setLetterIndex or setFastScrollListener. Drawing and touches go
 * to whichever delegate is current, and only while the layer is visible and showing is allowed.
 * The layer becomes visible when the list scrolls and hides three seconds after the last scroll,
 * touch release or letter change, with the timer held off while a finger is down.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import widget.Section;

public class RecyclerIndexBar extends View {
    /**
     * One shared runnable, so removeCallbacks can cancel any pending hide before a new one is
     * posted.
     */
    private final Runnable hideLayerRunnable = () -> setLayerVisible(false);
    private final LetterBarDelegate letterBar;
    private final FastScrollDelegate fastScrollBar;
    private IndexBarDelegate currentDrawer;
    private boolean allowShown = true;
    private boolean layerVisible = false;
    /**
     * Set between ACTION_DOWN and up or cancel while the layer is visible; blocks both scheduling
     * a hide and showing on scroll.
     */
    private boolean touchActive = false;

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterBar = new LetterBarDelegate(this);
        letterBar.setColors(0x1affffff, Color.WHITE, Color.BLUE);
        fastScrollBar = new FastScrollDelegate(this);
        fastScrollBar.setColors(0x1affffff, Color.TRANSPARENT, Color.BLUE);
        currentDrawer = letterBar;
    }

    private void scheduleLayerHide() {
        // A hide is only scheduled when the layer is showing and no finger is down.
        if (this.layerVisible && this.allowShown && !this.touchActive) {
            removeCallbacks(hideLayerRunnable);
            postDelayed(hideLayerRunnable, 3000L);
        }
    }

    private void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            scheduleLayerHide();
        }
        postInvalidate();
    }

    private void setLayerVisible(boolean visible) {
        if (this.layerVisible == visible) {
            return;
        }
        this.layerVisible = visible;
        invalidate();
        scheduleLayerHide();
    }

    public void release() {
        // Turning allowShown off stops onDraw and onTouchEvent, and clearing both listeners stops
        // further selection callbacks.
        setAllowShown(false);
        letterBar.setListener(null);
        fastScrollBar.setListener(null);
    }

    public boolean isAllowShown() {
        return allowShown;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        currentDrawer.onComputeScroll();
    }

    public void showLayerOnScroll(int dy) {
        // Ignored while a finger is on the bar or when dy is 0, so calls with no movement do not
        // reveal the layer.
        if (this.allowShown && !this.touchActive && dy != 0) {
            setLayerVisible(true);
            removeCallbacks(hideLayerRunnable);
            postDelayed(hideLayerRunnable, 3000L);
        }
    }

    public void setColors(int trackColor, int thumbColor, int highlightColor) {
        letterBar.setColors(trackColor, thumbColor, highlightColor);
        fastScrollBar.setColors(trackColor, thumbColor, highlightColor);
    }

    public void setFastScrollListener(OnIndexSelectedListener listener) {
        fastScrollBar.setListener(listener);
        // Clears the other delegate's listener so only the current mode reports selections;
        // touchActive is reset so a gesture begun under the old delegate cannot keep blocking the
        // hide.
        letterBar.setListener(null);
        currentDrawer = fastScrollBar;
        touchActive = false;
        setAllowShown(true);
    }

    public void setLetterIndex(List letters, OnIndexSelectedListener listener) {
        letterBar.setLetters(letters);
        letterBar.setListener(listener);
        fastScrollBar.setListener(null);
        currentDrawer = letterBar;
        touchActive = false;
        setAllowShown(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        letterBar.setAttached(true);
        fastScrollBar.setAttached(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        letterBar.setAttached(false);
        fastScrollBar.setAttached(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (allowShown && layerVisible) {
            currentDrawer.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-size passes are skipped; both delegates get the same padded content box, so either
        // can become current without another layout.
        if (w > 0 && h > 0) {
            letterBar.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            fastScrollBar.layout(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the layer is hidden or not allowed, the method returns false and the bar consumes
        // no touches.
        if (layerVisible && allowShown) {
            removeCallbacks(hideLayerRunnable);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchActive = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchActive = false;
                // After the finger lifts, the layer stays for three seconds before hiding.
                postDelayed(hideLayerRunnable, 3000L);
            }
            return currentDrawer.onTouchEvent(event);
        }
        return false;
    }

    public void setCurrentLetter(Section letter) {
        letterBar.setCurrentLetter(letter);
        removeCallbacks(hideLayerRunnable);
        // A letter change during a touch only cancels the timer; the up event reposts it.
        if (!touchActive) {
            postDelayed(hideLayerRunnable, 3000L);
        }
    }

    public void setFastScrollPercent(float percent) {
        fastScrollBar.setPercent(percent);
    }

    public interface OnIndexSelectedListener {
        /**
         * Fast-scroll mode passes a Float fraction of the track travel.
         */
        void onIndexSelected(Object value);
    }
}
