package operation;

/** One item of a file operation: its data and whether the operation on it succeeded. */
public class OperationItem {
    private final Object data;
    private boolean success;

    public OperationItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
