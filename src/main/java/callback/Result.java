package callback;

/** The outcome of a load: a status (1 when it succeeded) and the data loaded. */
public class Result {
    private final int status;
    private final Object data;

    public Result(int status, Object data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
