package download;

/**
 * Hears how the download of a file (named by its url) goes.
 */
public interface DownloadListener {
    void onDownloadStart(String path);

    void onDownloadProgress(String path, long current, long total);

    /** result: 0 done, 1 failed, 2 the app must be updated first. */
    void onDownloadFinished(String path, int result);
}
