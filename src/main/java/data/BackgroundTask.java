package data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's serial background queue: library reads and writes run one after another, off the main thread.
 */
public final class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundTask() {
    }

    /** Queues the work behind the work queued before it. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** A queued piece of work with a name, by which a task manager can find and cancel it. */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
