/*
 * Maps each registered listener to the one url it follows. This lets DownloadManager pass start,
 * progress and finish events to every listener of that url, besides the listener that started the
 * download. ConcurrentHashMap allows register or clear to run while a dispatch is iterating.
 */
package download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners (e.g. list rows) that follow the download of one url each; a listener follows one url at a time.
 */
public abstract class DownloadListeners {
    private static final Map<DownloadListener, String> listeners = new ConcurrentHashMap<>();

    public static void register(String path, DownloadListener listener) {
        // The listener is the key, so registering it again moves it to the new url; for example, a
        // recycled row that now shows another song.
        listeners.put(listener, path);
    }

    public static void clear() {
        listeners.clear();
    }

    static void dispatchStart(String path, DownloadListener except) {
        for (Map.Entry<DownloadListener, String> entry : listeners.entrySet()) {
            // except is the download's own listener, which DownloadManager has already called, so
            // it is skipped and not told twice.
            if (entry.getKey() != except && entry.getValue().equals(path)) {
                entry.getKey().onDownloadStart(path);
            }
        }
    }

    static void dispatchProgress(String path, long current, long total, DownloadListener except) {
        for (Map.Entry<DownloadListener, String> entry : listeners.entrySet()) {
            if (entry.getKey() != except && entry.getValue().equals(path)) {
                entry.getKey().onDownloadProgress(path, current, total);
            }
        }
    }

    static void dispatchFinished(String path, int result, DownloadListener except) {
        for (Map.Entry<DownloadListener, String> entry : listeners.entrySet()) {
            if (entry.getKey() != except && entry.getValue().equals(path)) {
                entry.getKey().onDownloadFinished(path, result);
            }
        }
    }
}
