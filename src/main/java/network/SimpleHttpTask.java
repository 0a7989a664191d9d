/*
 * Performs a single GET with fixed connect and read timeouts and hands a 200 response body to its
 * StreamParser. It has no cache and no retry, its setup and cleanup hooks do nothing, and onError
 * yields null.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import util.AppConfig;
import util.IoUtils;

public class SimpleHttpTask implements HttpTask {
    protected String url;
    protected int connectTimeout;
    protected int readTimeout;
    protected final StreamParser parser;

    public SimpleHttpTask(String url, StreamParser streamReader) {
        // Defaults are 15000 ms to connect and 30000 ms to read, as HttpURLConnection takes
        // timeouts in milliseconds.
        this(url, 15000, 30000, streamReader);
    }

    public SimpleHttpTask(String url, int connectTimeout, int readTimeout, StreamParser streamReader) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = streamReader;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void beforeRequest() {

    }

    @Override
    public void afterRequest() {

    }

    @Override
    public void configureConnection(HttpURLConnection httpUrlConnection) throws ProtocolException {
        httpUrlConnection.setRequestMethod("GET");
        httpUrlConnection.setConnectTimeout(connectTimeout);
        httpUrlConnection.setReadTimeout(readTimeout);
    }

    @Override
    public Object readResponse(String urlStr, HttpURLConnection httpConn) throws IOException {
        InputStream inputStream = null;
        Object obj = null;
        // Any status other than 200 returns null without opening the body; an IOException from
        // getResponseCode itself propagates to execute, which then calls onError.
        if (httpConn.getResponseCode() == 200) {
            try {
                try {
                    inputStream = httpConn.getInputStream();
                    // The Content-Encoding header value is passed as the encoding and is null when
                    // the response has no such header.
                    obj = parser.parseStream(inputStream, httpConn.getContentEncoding());
                } catch (IOException e) {
                    AppConfig.logError("DefaultHttpConnectionHandler", e);
                }
            } finally {
                // Runs even when getInputStream threw and the stream is still null.
                IoUtils.closeQuietly(inputStream);
            }
        }
        return obj;
    }

    @Override
    public Object getCachedResult() {
        return null;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public Object onError(Exception e) {
        return null;
    }

}
