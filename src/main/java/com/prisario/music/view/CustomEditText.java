/*
 * An EditText with a clear button drawn as its right compound drawable. A press near the right
 * edge empties the text, or runs a cancel callback set through setCancelClickOpration when the
 * text is already empty. setCompoundDrawables records the right drawable, and onTouchEvent reads
 * that drawable's bounds on each press to build the hit area.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
    /**
     * Refreshed from the drawable's bounds on each press inside the hit test.
     */
    private Rect clearBounds;
    /**
     * Set only by setCompoundDrawables, so a view with no right drawable never intercepts presses.
     */
    private Drawable clearDrawable;
    /**
     * Run instead of clearing when a press lands in the hit area while the text is empty.
     */
    private Runnable cancelClickRunnable;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void finalize() throws Throwable {
        clearDrawable = null;
        clearBounds = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is tested, so a press counts even if the finger then moves away.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clearDrawable != null) {
                clearBounds = clearDrawable.getBounds();
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();
                // Extra 40 px added to the left of the drawable's width to widen the target.
                int distance = 40;
                // For a width of 500 and a 48 px drawable, presses with x from 412 to 500 and y
                // below the top padding hit.
                if (eventX >= getWidth() - clearBounds.width() - distance && eventX <= (getWidth())
                                                                              && eventY >= getPaddingTop()
                                                                              && eventY <= getHeight()) {
                    CharSequence text = getText();
                    if (text != null && text.length() > 0) {
                        this.setText("");
                    } else if (cancelClickRunnable != null) {
                        cancelClickRunnable.run();
                    }
                    // Focus in touch mode is turned off for the clearing tap, and the next touch
                    // that misses the area turns it back on.
                    setFocusableInTouchMode(false);
                    return true;
                }
            }
        }
        setFocusableInTouchMode(true);
        return super.onTouchEvent(event);
    }

    public void setCancelClickOpration(Runnable cancelClickRunnable) {
        this.cancelClickRunnable = cancelClickRunnable;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable keeps the previous one, so the hit area stays after the drawables
        // are reset without it.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
