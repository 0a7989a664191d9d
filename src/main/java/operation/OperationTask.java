package operation;

import java.util.List;

/** A file operation over several items. */
public final class OperationTask {
    private OperationTask() {
    }

    /** Told on the main thread when every item was done; skipCount items succeeded and leave their list. */
    public interface OperationListener {
        void onResult(List<OperationItem> operationItems, int skipCount);
    }
}
