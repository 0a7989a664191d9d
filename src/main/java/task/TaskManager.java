/*
 * Keeps every submitted load task in one list, locked by synchronizing on that list, until it is
 * cancelled by tag or removed. A sync task runs on the caller's thread before submit returns; any
 * other task goes to the shared pool.
 */
package task;

import java.util.ArrayList;
import java.util.List;

import executor.ThreadPool;

/**
 * Runs load tasks and cancels them by tag.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final List<LoadTask> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(LoadTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        if (task.isSync()) {
            task.run();
        } else {
            ThreadPool.getExecutor().execute(task);
        }
    }

    /** Cancels the tasks with the tag: their listeners are no longer called. */
    public void cancel(String tag) {
        synchronized (tasks) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).getTag() != null && tasks.get(i).getTag().equals(tag)) {
                    // Walking from the end keeps the indices of tasks not yet visited valid while
                    // matches are removed. A null tag matches no task.
                    tasks.remove(i).cancel();
                }
            }
        }
    }

    void remove(LoadTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
