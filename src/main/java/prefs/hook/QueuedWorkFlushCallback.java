package prefs.hook;

import android.os.Handler;
import android.os.Message;

public class QueuedWorkFlushCallback implements Handler.Callback {
    private Handler.Callback wrappedCallback;

    public QueuedWorkFlushCallback(Handler.Callback wrappedCallback) {
        this.wrappedCallback = wrappedCallback;
    }

    private void flushQueuedWork() {
        QueuedWorkUtil.clearQueuedWork();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message codes of the main thread handler after which pending finishers are dropped
        switch (message.what) {
            case 101:
            case 102:
            case 103:
            case 104:
                flushQueuedWork();
                break;
            case 115:
            case 116:
            case 137:
                flushQueuedWork();
                break;
            default:
                break;
        }

        if (wrappedCallback != null) {
            wrappedCallback.handleMessage(message);
        }

        return false;
    }
}
