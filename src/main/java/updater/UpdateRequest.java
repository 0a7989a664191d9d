/*
 * Mutable holder of one download's settings, filled by chained setters that each return the same
 * object and read by UpdateRequests when it schedules and runs the download; nothing is checked
 * here, so unset fields stay null or zero.
 */
package updater;

import java.util.concurrent.Executor;

import download.DownloadListener;

/**
 * One file to download: its url, where it goes (provider), who hears about it, and the app-version source
 * that tells whether a failed download needs a newer app.
 */
public class UpdateRequest {
    /**
     * Serves three roles in UpdateRequests: the key for DownloadManager, the server-relative
     * address resolved by ServerSettings, and the input the provider maps to a local file.
     */
    private String path;
    /**
     * Milliseconds passed to Handler.postDelayed; the default 0 posts without waiting.
     */
    private long delay;
    private UrlProvider provider;
    private DownloadListener listener;
    private int versionCode;
    private String sourceUrl;
    private Executor executor;

    public UpdateRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public UpdateRequest setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public UpdateRequest setProvider(UrlProvider provider) {
        this.provider = provider;
        return this;
    }

    public UpdateRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateRequest setSource(int versionCode, String sourceUrl) {
        this.versionCode = versionCode;
        this.sourceUrl = sourceUrl;
        return this;
    }

    public UpdateRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public String getPath() {
        return path;
    }

    public long getDelay() {
        return delay;
    }

    public UrlProvider getProvider() {
        return provider;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Executor getExecutor() {
        return executor;
    }
}
