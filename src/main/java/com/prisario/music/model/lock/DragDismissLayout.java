/*
 * Lets its children handle touches until a sideways drag starts, then takes the gesture and moves
 * itself right with the finger. onInterceptTouchEvent records the down point and sets dragging
 * once the horizontal move passes the touch slop and exceeds the vertical one. From then on
 * onTouchEvent translates the layout. On release it animates either off the right edge, calling
 * OnSlideCompleteListener when done, or back to 0.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The lock screen's layout: dragged sideways past a third of its width it slides away and tells its
 * listener (the screen then unlocks); dropped sooner it slides back.
 */
public class DragDismissLayout extends FrameLayout {

    private final int touchSlop;
    private OnSlideCompleteListener listener;
    private boolean dragEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Screen coordinates are used for the drag, because getX is relative to the view and shifts as
     * the view translates.
     */
    private float downRawX;

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a sideways drag over the children is taken to slide the layout (false while a child,
     * such as the seek bar, is being dragged).
     */
    public void setDisallowInterceptTouchEvent(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downRawX = ev.getRawX();
                // Each gesture starts out not dragging.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // With a slop of 8 px, a move of dx 20 and dy 5 starts a drag; dx 20 and dy 30 is
                // mostly vertical and stays with the child.
                if (dragEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children, which Android sends a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no child consumed it, so the start point is
                // recorded again.
                downRawX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The max with 0 stops leftward moves: a finger 30 px left of its start leaves the
                // layout at 0.
                setTranslationX(Math.max(0, event.getRawX() - downRawX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // E.g. with a width of 900 px, a release past 300 px slides away; any less slides
                // back.
                if (getTranslationX() > getWidth() / 3f) {
                    // The listener is told only after the 200 ms slide ends.
                    animate().translationX(getWidth()).setDuration(200).withEndAction(() -> {
                        if (listener != null) {
                            listener.onSlideComplete(this);
                        }
                    }).start();
                } else {
                    animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSlideCompleteListener {
        void onSlideComplete(View view);
    }
}
