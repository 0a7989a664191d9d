/*
 * Runs the deletions for a list of songs one by one in a background task. Each song is wrapped in
 * an operation item, and its success is reported to the callback from that background thread. When
 * all are done, the collected items and the number of successful deletions are posted through
 * TaskExecutor to the listener.
 */
package fileops;

import android.content.Context;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import data.BackgroundTask;
import operation.OperationItem;
import operation.OperationTask;
import util.AppContext;
import util.TaskExecutor;

/** Deletes the files of songs off the main thread, telling the callback of each one and the listener at the end. */
public final class OperationExecutor {
    private OperationExecutor() {
    }

    public static void execute(final List<Music> musics, final OperationCallback callback, final OperationTask.OperationListener listener) {
        final Context context = AppContext.getInstance().getContext();
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<OperationItem> items = new ArrayList<>();
                // Counts the songs whose file is gone after the attempt, which includes files that
                // were already missing.
                int done = 0;
                for (Music music : musics) {
                    MusicOperation operation = new MusicOperation(music);
                    OperationItem item = new OperationItem(operation);
                    boolean success = operation.execute();
                    if (success) {
                        done++;
                    }
                    callback.onOperationEnd(context, item, success);
                    items.add(item);
                }
                // Copied into a final local so that the posted runnable can capture it.
                final int skipCount = done;
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(items, skipCount);
                    }
                });
            }
        });
    }
}
