package download;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads under way (by url): their state, and telling their listeners on the main thread.
 */
public abstract class DownloadManager {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;

    private static final Map<String, Integer> states = new ConcurrentHashMap<>();
    private static final Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Takes a download on unless one of the url is under way; the listener is optional. */
    public static boolean add(String path, DownloadListener listener) {
        if (states.putIfAbsent(path, STATE_WAITING) != null) {
            return false;
        }
        if (listener != null) {
            listeners.put(path, listener);
        }
        return true;
    }

    /** 1 waiting, 2 downloading, 0 not under way. */
    public static int getState(String path) {
        Integer state = states.get(path);
        return state == null ? 0 : state;
    }

    public static void notifyStart(String path) {
        states.put(path, STATE_DOWNLOADING);
        mainHandler.post(() -> {
            DownloadListener listener = listeners.get(path);
            if (listener != null) {
                listener.onDownloadStart(path);
            }
            DownloadListeners.dispatchStart(path, listener);
        });
    }

    public static void notifyProgress(String path, long current, long total) {
        mainHandler.post(() -> {
            DownloadListener listener = listeners.get(path);
            if (listener != null) {
                listener.onDownloadProgress(path, current, total);
            }
            DownloadListeners.dispatchProgress(path, current, total, listener);
        });
    }

    public static void notifyFinished(String path, int result) {
        mainHandler.post(() -> {
            states.remove(path);
            DownloadListener listener = listeners.remove(path);
            if (listener != null) {
                listener.onDownloadFinished(path, result);
            }
            DownloadListeners.dispatchFinished(path, result, listener);
        });
    }

    /** The screen that started downloads is gone: they go on, but nobody is told about them any more. */
    public static void release() {
        listeners.clear();
    }
}
