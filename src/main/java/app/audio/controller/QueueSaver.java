/*
 * Saves the play queue with a delay. scheduleSave posts this Runnable to DelayedTaskRunner under
 * the fixed key "QueueSaver". run takes the queue via getQueueCopy on the posting thread, then
 * writes it to MusicDatabase on the thread pool under set id -9.
 */
package app.audio.controller;

import task.DelayedTaskRunner;
import executor.ThreadPool;

import java.util.List;

import data.MusicDatabase;

public class QueueSaver implements Runnable {
    @Override
    public void run() {
        // Read before the hand-off, so the background write uses the queue as it stood when the
        // delay expired.
        final List queueCopy = AudioController.getInstance().getQueueCopy(false);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().saveSetMusics(queueCopy, -9);
            }
        });
    }

    public void scheduleSave() {
        DelayedTaskRunner.postDelayed("QueueSaver", this, 3000L);
    }

    public void scheduleSaveDelayed(long delayMs) {
        DelayedTaskRunner.postDelayed("QueueSaver", this, delayMs);
    }
}
