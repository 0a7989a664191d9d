/*
 * Schedules and performs single-file downloads: update registers the path with DownloadManager,
 * waits the request's delay on the main thread, then runs the download on the request's executor.
 * run streams the file to a temporary sibling, renames it into place and reports progress and a
 * result code to DownloadManager, asking AppVersionChecker about a newer app only after a failure.
 */
package updater;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.DownloadManager;
import network.ServerSettings;
import util.AppConfig;
import version.check.AppVersionChecker;

/**
 * Runs downloads of single files (theme pictures) into their local paths.
 */
public abstract class UpdateRequests {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 3 downloaded, 2 downloading, 1 waiting, 0 neither. */
    public static int findIndex(String path, UrlProvider provider) {
        // The file on disk is checked first, so an existing file reports 3 whatever
        // DownloadManager.getState would say.
        if (new File(provider.resolve(path)).isFile()) {
            return 3;
        }
        return DownloadManager.getState(path);
    }

    public static void update(UpdateRequest request) {
        // When DownloadManager.add returns false nothing is scheduled, so no download starts from
        // this call.
        if (!DownloadManager.add(request.getPath(), request.getListener())) {
            return;
        }
        // The executor must be set: the lambda calls execute on it from the main thread after the
        // delay, so the download itself runs off the main thread.
        mainHandler.postDelayed(() -> request.getExecutor().execute(() -> run(request)), request.getDelay());
    }

    private static void run(UpdateRequest request) {
        String path = request.getPath();
        DownloadManager.notifyStart(path);
        int result;
        if (download(path, new File(request.getProvider().resolve(path)))) {
            result = 0;
        } else if (AppVersionChecker.checkUpdateState(request.getVersionCode(), ServerSettings.resolve(request.getSourceUrl())) == 2) {
            // a newer app is out: the file may only be had with it
            result = 2;
        } else {
            result = 1;
        }
        DownloadManager.notifyFinished(path, result);
    }

    private static boolean download(String path, File target) {
        // Bytes go to target.tmp and reach the target only by rename after the whole body is
        // written, so a partly written file never sits at the final path.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerSettings.resolve(path)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; progress then reports current as the total, e.g.
            // 8192 of 8192 after the first buffer.
            long total = connection.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    DownloadManager.notifyProgress(path, current, total > 0 ? total : current);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            AppConfig.logError("UpdateRequests", e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
