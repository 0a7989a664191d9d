/*
 * Turns a press-and-hold on a view into repeated fast-forward callbacks. On ACTION_DOWN it posts
 * itself with an 800 ms delay; each run marks the press as long and reposts itself every
 * repeatDelay ms while a view is still held. ACTION_UP or ACTION_CANCEL removes the pending run. A
 * release before the first run counts as a tap: it fires the click listener if there is one,
 * otherwise a single onFastForward.
 */
package player2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps firing the fast-forward callback while the view is held down.
 */
public class RepeatTouchListener implements View.OnTouchListener, Runnable {
    /**
     * Only the three-argument constructor sets this; the others leave taps to go to onFastForward.
     */
    private final View.OnClickListener clickListener;
    private final SeekListener fastForwardListener;
    private boolean longPressTriggered;
    private View pressedView;
    private long repeatDelay;

    public interface SeekListener {
        void onFastForward(View view);
    }

    public RepeatTouchListener(SeekListener listener) {
        this.repeatDelay = 500;
        this.fastForwardListener = listener;
        this.clickListener = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Actions 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL; other actions such as
        // moves are ignored but still consumed.
        if (motionEvent.getAction() == 0) {
            view.setPressed(true);
            this.pressedView = view;
            this.longPressTriggered = false;
            view.postDelayed(this, 800);
        } else if (motionEvent.getAction() == 1) {
            view.setPressed(false);
            view.removeCallbacks(this);
            this.pressedView = null;
            // A tap is detected only when no run has fired, meaning the press lasted under 800 ms.
            if (!this.longPressTriggered) {
                View.OnClickListener onClickListener = this.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                } else {
                    SeekListener listener = this.fastForwardListener;
                    if (listener != null) {
                        listener.onFastForward(view);
                    }
                }
            }
        } else if (motionEvent.getAction() == 3) {
            view.setPressed(false);
            view.removeCallbacks(this);
            this.pressedView = null;
        }
        // Consuming every event keeps the view's own click handling from firing as well.
        return true;
    }

    @Override
    public void run() {
        this.longPressTriggered = true;
        View view = this.pressedView;
        if (view != null) {
            // It reposts before the callback, so the repeat keeps going even if the listener is
            // slow. It stops only when a touch event clears pressedView and removes the callback.
            view.postDelayed(this, this.repeatDelay);
            SeekListener listener = this.fastForwardListener;
            if (listener != null) {
                listener.onFastForward(this.pressedView);
            }
        }
    }

    public RepeatTouchListener(long repeatDelay, SeekListener listener) {
        this.fastForwardListener = listener;
        this.repeatDelay = repeatDelay;
        this.clickListener = null;
    }

    public RepeatTouchListener(long repeatDelay, SeekListener listener, View.OnClickListener onClickListener) {
        this.fastForwardListener = listener;
        this.repeatDelay = repeatDelay;
        this.clickListener = onClickListener;
    }
}
