package operation;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Deletes or renames files off the main thread and reports on the main thread which files it handled.
 */
public final class FileOperation {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private FileOperation() {
    }

    public static void delete(List<File> files, ResultCallback callback) {
        EXECUTOR.execute(() -> {
            List<File> done = new ArrayList<>();
            for (File file : files) {
                if (file.delete() || !file.exists()) {
                    done.add(file);
                }
            }
            MAIN_HANDLER.post(() -> callback.onResult(done, done.size()));
        });
    }

    public static void rename(File file, File target, ResultCallback callback) {
        EXECUTOR.execute(() -> {
            List<File> done = new ArrayList<>();
            if (!target.exists() && file.renameTo(target)) {
                done.add(target);
            }
            MAIN_HANDLER.post(() -> callback.onResult(done, done.size()));
        });
    }

    /** Told the files handled and how many (0: the operation failed). */
    public abstract static class ResultCallback {
        public abstract void onResult(List list, int result);
    }
}
