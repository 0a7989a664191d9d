package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Runs a task on the main thread after a delay; a new task under the same tag replaces the waiting one. */
public final class DelayedTaskRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTaskRunner() {
    }

    public static void postDelayed(final String tag, final Runnable runnable, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(tag) == this) {
                        PENDING.remove(tag);
                    }
                }
                runnable.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(tag, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    /** Drops the task waiting under the tag, if any. */
    public static void cancel(String tag) {
        synchronized (PENDING) {
            Runnable old = PENDING.remove(tag);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
    }
}
