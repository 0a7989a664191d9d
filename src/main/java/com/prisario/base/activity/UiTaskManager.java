package com.prisario.base.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import data.BackgroundTask;

/** Runs a screen's named UI tasks on the main thread; the ones that wait for the screen to be resumed can be replaced or cancelled by name. */
public class UiTaskManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new LinkedHashMap<>();
    private boolean resumed;

    /** Runs the task now, or when the screen is next resumed if it must wait for that; a waiting task of the same name is replaced. */
    public void runTask(BackgroundTask.NamedTask task, boolean whenResumed) {
        if (whenResumed && !resumed) {
            pending.put(task.getName(), task);
        } else {
            handler.post(task);
        }
    }

    public void cancelTask(String name) {
        pending.remove(name);
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed && !pending.isEmpty()) {
            List<Runnable> tasks = new ArrayList<>(pending.values());
            pending.clear();
            for (Runnable task : tasks) {
                handler.post(task);
            }
        }
    }

    public void clear() {
        pending.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
