/*
 * A scroll view that reports each touch event to an optional listener before handling it, and that
 * can cap its height. The listener only observes, and scrolling proceeds as normal. setMaxHeight
 * sets the cap applied in onMeasure, with 0 meaning no cap.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LyricScrollView extends ScrollView {
    private OnDispatchTouchListener dispatchTouchListener;
    private int maxHeight;

    public LyricScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LyricScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null) {
            // Called before the scroll view processes the event; its result is ignored, so it
            // cannot consume the touch.
            dispatchTouchListener.onDispatchTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (measureHeight > maxHeight) {
                // Only the size is capped and the mode is kept: an AT_MOST 800 spec with a maximum
                // of 500 becomes AT_MOST 500.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public interface OnDispatchTouchListener {
        void onDispatchTouch(View view, MotionEvent ev);
    }
}
