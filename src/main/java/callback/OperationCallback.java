package callback;

import android.content.Context;

import operation.OperationItem;

/** Told when the operation on each item ended, off the main thread; the base records the result on the item. */
public abstract class OperationCallback {
    public void onOperationEnd(Context context, OperationItem item, boolean success) {
        item.setSuccess(success);
    }
}
