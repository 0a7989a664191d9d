/*
 * Executor that runs every task, in posting order, on one HandlerThread that is started lazily at
 * urgent-audio priority. Each task is wrapped as a PriorityRunnable and kept in a queue until it
 * finishes. Posting a prioritized task cancels each queued prioritized task whose priority is
 * lower or equal, so a newer request supersedes pending ones at or below its level. Cancelled
 * tasks still pass through the handler, skip their body and remove themselves through onFinished.
 */
package thread.priority;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import util.AppConfig;

public class PriorityThreadPool implements Executor, PriorityRunnable.FinishListener {
    /**
     * Zero-length arrays serve as lock objects: one guards the queue and the other the lazy
     * creation of the handler.
     */
    private final byte[] queueLock = new byte[0];
    private final byte[] handlerLock = new byte[0];
    private final List queue = new LinkedList();
    /**
     * Declared volatile so the unlocked first check in getHandler sees a fully built Handler.
     */
    private volatile Handler handler;

    @Override
    public void onFinished(PriorityRunnable runnable) {
        synchronized (queueLock) {
            queue.remove(runnable);
        }
    }

    public Handler getHandler() {
        // Double-checked creation: only the first caller starts the thread, and later callers
        // return the cached handler without locking.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        @Override
                        public void run() {
                            if (AppConfig.DEBUG) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            }
                            super.run();
                            if (AppConfig.DEBUG) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                            }
                        }
                    };
                    thread.start();
                    synchronized (handlerLock) {
                        // HandlerThread.getLooper blocks until the new thread has prepared its
                        // looper, so the Handler is bound to a running loop.
                        handler = new Handler(thread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable runnable) {
        PriorityRunnable priorityRunnable;
        if (runnable instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) runnable;
        } else {
            // -1 marks a task without priority; it never cancels and is never cancelled.
            priorityRunnable = new PriorityRunnable(-1, runnable);
        }
        // The listener is set on every task, including a PriorityRunnable passed in directly, so
        // each finished task leaves the queue.
        priorityRunnable.setListener(this);
        synchronized (queueLock) {
            // Example: with queued priorities 3, 5 and -1, posting 4 cancels the 3, leaves the 5
            // and the -1 alone, then adds the 4.
            if (priorityRunnable.getPriority() != -1) {
                for (PriorityRunnable item : (List<PriorityRunnable>) queue) {
                    if (item.getPriority() != -1 && item.getPriority() <= priorityRunnable.getPriority()) {
                        item.cancel();
                    }
                }
            }
            queue.add(priorityRunnable);
        }
        // Posting happens outside the queue lock. Cancelled tasks stay posted and still reach run,
        // which skips their body.
        getHandler().post(priorityRunnable);
    }
}
