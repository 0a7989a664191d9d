/*
 * Runs one HttpTask through a fixed sequence of hooks and returns what the task produces;
 * loadString and load wrap a SimpleHttpTask for plain GET requests. Each pass calls beforeRequest,
 * tries the cached result, then opens, configures, connects and reads, with onError supplying the
 * result on any exception. Disconnect and afterRequest run in finally on every pass, and the loop
 * repeats while shouldRetry is true.
 */
package network;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import util.AppConfig;

public abstract class HttpLoader {

    public static Object execute(HttpTask task) {

        Object result;
        do {
            HttpURLConnection httpURLConnection = null;
            try {
                task.beforeRequest();
                String url = task.getUrl();
                if (AppConfig.DEBUG) {
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + url);
                }
                result = task.getCachedResult();
                if (result != null) {
                    // In a do-while, continue jumps to the shouldRetry check; the finally block
                    // still runs, so afterRequest is called on a cache hit too.
                    continue;
                }
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                task.configureConnection(httpURLConnection);
                httpURLConnection.connect();
                result = task.readResponse(url, httpURLConnection);
            } catch (Exception e) {
                AppConfig.logError("GiftHttpManager", e);
                result = task.onError(e);
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                task.afterRequest();
            }
        } while (task.shouldRetry());

        return result;
    }

    public static String loadString(String url) {
        return (String) execute(new SimpleHttpTask(url, new StreamStringReader()));
    }

    public static Object load(String url, int connectTimeout, int readTimeout, StreamParser streamReader) {
        return execute(new SimpleHttpTask(url, connectTimeout, readTimeout, streamReader));
    }


}
