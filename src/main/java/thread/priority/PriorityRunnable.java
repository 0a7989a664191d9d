/*
 * Runnable wrapper with an int priority and a cancel flag, used by PriorityThreadPool. run
 * executes the wrapped task and then the onExecute hook unless the runnable was cancelled. Either
 * way it then reports to its listener, so the pool can drop it from its queue.
 */
package thread.priority;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import util.AppConfig;

public class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final AtomicBoolean cancelled;
    private final int priority;
    private FinishListener listener;

    public PriorityRunnable(int priority) {
        this(priority, null);
    }

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        task = runnable;
        // An AtomicBoolean lets the worker thread see a cancel set from the posting thread without
        // locking.
        cancelled = new AtomicBoolean(false);
    }

    public void cancel() {
        cancelled.set(true);
    }

    /**
     * Hook for subclasses, often built with no task; it runs after the wrapped task, if there is
     * one.
     */
    public void onExecute() {
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setListener(FinishListener finishListener) {
        listener = finishListener;
    }

    @Override
    public final void run() {
        // The cancel flag is checked only once at the start, so a cancel that arrives during
        // execution does not stop the work.
        if (!isCancelled()) {
            if (task != null) {
                task.run();
            }
            onExecute();
        }
        // The listener is read into a local once and called even for cancelled runs, so a
        // cancelled runnable still leaves the pool's queue.
        FinishListener finishListener = listener;
        if (finishListener != null) {
            finishListener.onFinished(this);
        }
        if (AppConfig.DEBUG) {
            Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
        }
    }

    interface FinishListener {
        void onFinished(PriorityRunnable priorityRunnable);
    }
}
