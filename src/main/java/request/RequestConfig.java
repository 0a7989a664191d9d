package request;

/**
 * What a load task asks for, named by its request code.
 */
public class RequestConfig {
    private final int requestCode;

    public RequestConfig(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
