package util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.ProductInfoListener;

/**
 * Listeners of product info changes; events reach them on the main thread.
 */
public class BillingEventSink {
    private final List<ProductInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A result handed back to the caller. */
    public interface Callback {
        void onResult(Object result);
    }

    /** What to tell each listener. */
    public interface Event {
        void deliver(ProductInfoListener listener);
    }

    public void addListener(ProductInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProductInfoListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (ProductInfoListener listener : listeners) {
                event.deliver(listener);
            }
        } else {
            mainHandler.post(() -> dispatch(event));
        }
    }
}
