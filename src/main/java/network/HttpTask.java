/*
 * Hooks that HttpLoader.execute calls in order for one request: setup, cache lookup, connection
 * setup, response reading, error fallback, cleanup and retry decision.
 */
package network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public interface  HttpTask {

    String getUrl();

    void beforeRequest();

    void afterRequest();

    void configureConnection(HttpURLConnection httpUrlConnection) throws ProtocolException;

    Object readResponse(String urlStr, HttpURLConnection httpConn) throws IOException;

    Object getCachedResult();

    boolean shouldRetry();

    Object onError(Exception e);

}
