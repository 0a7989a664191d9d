/*
 * Builds one static executor when the class loads and hands it out to callers; isMainThread
 * compares loopers so callers can tell which thread they run on.
 */
package executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's one pool of background threads. */
public final class ThreadPool {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ThreadPoolExecutor EXECUTOR;

    static {
        // Clamps the pool size to the range 2 to 4: 8 cores give 4 threads, and 1 core gives 2.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "ThreadPool-" + COUNT.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        };
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads.
        EXECUTOR = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Lets even core threads end after 30 idle seconds; the factory makes new ones when work
        // returns.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private ThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
