/*
 * Splits clicks into single and double: a first click posts onSingleClick 300 ms later, and a
 * second click within that window cancels it and calls onDoubleClick. The waiting flag and stored
 * view are shared with the delayed runnable.
 */
package app.lyric.renderer;

import android.view.View;

public abstract class SingleDoubleClickListener implements View.OnClickListener {

    private boolean waitingForDouble = false;
    private View clickedView;

    private final Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            waitingForDouble = false;
            onSingleClick(clickedView);
        }
    };

    protected abstract void onDoubleClick(View v);

    protected void onSingleClick(View v) {
    }

    @Override
    public final void onClick(View v) {
        clickedView = v;
        if (waitingForDouble) {
            // The callback is removed from the view that clicked, which is the view it was posted
            // to only if both clicks hit the same view.
            v.removeCallbacks(singleClickRunnable);
            waitingForDouble = false;
            onDoubleClick(v);
        } else {
            waitingForDouble = true;
            v.postDelayed(singleClickRunnable, 300);
        }
    }
}
