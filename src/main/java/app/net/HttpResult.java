/*
 * Carries a status code, -1 until set, and an untyped payload; toString prints both.
 */
package app.net;

/**
 * http网络传输结果类
 */
public class HttpResult {

    public int code = -1;
    public Object data;

    public HttpResult() {
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
