/*
 * Shows a message view over an activity's content frame and removes it a second after
 * scheduleHide. show adds the view once and cancels any pending removal; scheduleHide restarts the
 * one-second timer, and the runnable removes the view and clears the shown flag.
 */
package widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.TaskExecutor;

public class CenterToast {
    private ViewGroup container;
    private View view;
    private TextView messageView;
    private boolean shown = false;

    public CenterToast(Activity activity) {
        container = (ViewGroup) activity.findViewById(android.R.id.content);
        view = activity.getLayoutInflater().inflate(R.layout.layout_center_toast, null);
        messageView = (TextView) view.findViewById(android.R.id.message);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                container.removeView(view);
                shown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void scheduleHide() {
        TaskExecutor.getInstance().removeCallbacks(hideRunnable);
        TaskExecutor.getInstance().postDelayed(hideRunnable, 1000L);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void show() {
        TaskExecutor.getInstance().removeCallbacks(hideRunnable);
        // The shown flag keeps addView from running twice, which would fail since the view already
        // has a parent; cancelling first stops a pending hide from undoing this show.
        if (!shown) {
            container.addView(view);
            shown = true;
        }
    }

}
