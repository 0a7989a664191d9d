package base;

import android.os.Handler;
import android.os.Looper;

import app.dialog3.BaseMusicFragment;

import data.BackgroundTask;

/** A player bottom sheet that loads its data off the main thread: executeTask(arg), loadInBackground(arg), onDataLoaded(arg, result). */
public abstract class BaseDataDialog extends BaseMusicFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs loadInBackground(arg) off the main thread and hands its result to onDataLoaded(arg, result). */
    protected void executeTask(final Object arg) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(arg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isRemoving()) {
                            onDataLoaded(arg, result);
                        }
                    }
                });
            }
        });
    }

    /** Loads the data for arg, off the main thread. */
    protected Object loadInBackground(Object arg) {
        return null;
    }

    /** Shows the data that loadInBackground(arg) returned. */
    protected void onDataLoaded(Object arg, Object result) {
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
