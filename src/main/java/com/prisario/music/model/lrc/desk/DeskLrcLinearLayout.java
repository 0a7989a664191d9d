/*
 * A LinearLayout that reports vertical drags and taps to one listener, and touch start and end to
 * another. dispatchTouchEvent tells the action listener about down, up and cancel before normal
 * dispatch, so it hears them even when a child handles the touch. onTouchEvent tracks screen Y in
 * lastRawY with the dragging flag: movement within the system touch slop is ignored, and a gesture
 * that never leaves it ends as a click.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class DeskLrcLinearLayout extends LinearLayout {

    private OnTouchAndClickListener touchListener;
    private OnActionListener actionListener;
    /**
     * Scaled system distance a finger must move before a drag starts.
     */
    private int touchSlop;
    private boolean dragging;
    private float lastRawY;

    public DeskLrcLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DeskLrcLinearLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (actionListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    actionListener.onTouchDown(this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    actionListener.onTouchUp(this);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a touch listener the default LinearLayout handling applies.
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Raw Y is in screen coordinates, so deltas stay correct even if the listener
                // moves the view during the drag.
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                float distance = y - lastRawY;
                if (dragging) {
                    lastRawY = y;
                    touchListener.onDrag(this, distance);
                } else if (Math.abs(distance) > touchSlop) {
                    dragging = true;
                    lastRawY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up, so a cancelled gesture that never passed the slop
                // also counts as a click.
                if (dragging) {
                    y = event.getRawY();
                    distance = y - lastRawY;
                    lastRawY = y;
                    touchListener.onDrag(this, distance);
                } else {
                    touchListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP arriving at this view after DOWN.
        return true;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnTouchAndClickListener(OnTouchAndClickListener listener) {
        touchListener = listener;
    }

    public interface OnActionListener {

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    public interface OnTouchAndClickListener {

        void onDrag(View view, float distance);

        void onClick(View view);
    }
}
