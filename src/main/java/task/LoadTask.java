/*
 * Builder fills in one task's fields. run() loads, then optionally parses, then always calls the
 * handler. It delivers the result either on the calling thread or by posting it to the main
 * looper. deliver drops the callback after cancel() but always removes the task from TaskManager.
 */
package task;

import android.os.Looper;
import android.util.Log;

import callback.Result;
import callback.ResultCallback;

import request.RequestConfig;

/**
 * A load: the loader reads the source, the parser turns it into data, the handler makes the listener's result.
 */
public class LoadTask implements Runnable {

    public interface Loader {
        Object load(RequestConfig config) throws Exception;
    }

    public interface Parser {
        Object parse(Object source) throws Exception;
    }

    public interface Handler {
        Result handle(Object data);
    }

    private String tag;
    private Loader loader;
    private Parser parser;
    private Handler handler;
    private boolean sync;
    private RequestConfig config;
    private ResultCallback listener;
    /**
     * Volatile so that a cancel() from another thread is seen by deliver.
     */
    private volatile boolean cancelled;

    public String getTag() {
        return tag;
    }

    /** True when it runs on the submitting thread. */
    public boolean isSync() {
        return sync;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        Object data = null;
        try {
            // run uses loader and handler without null checks, so both must be set before the task
            // runs.
            Object source = loader.load(config);
            // Without a parser, the loaded source is passed on unchanged.
            data = parser == null ? source : parser.parse(source);
        } catch (Exception e) {
            // A failed load or parse is only logged: data stays null, and the handler still builds
            // the result.
            Log.w("LoadTask", "request " + config.getRequestCode() + " failed", e);
        }
        final Result result = handler.handle(data);
        // The result is delivered inline when the task is sync or already on the main thread;
        // otherwise it is posted to the main looper.
        if (sync || Looper.myLooper() == Looper.getMainLooper()) {
            deliver(result);
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(() -> deliver(result));
        }
    }

    private void deliver(Result result) {
        // cancel() does not stop loading already under way; it only keeps the listener from being
        // called.
        if (!cancelled && listener != null) {
            listener.onResult(result);
        }
        TaskManager.getInstance().remove(this);
    }

    public static class Builder {
        /**
         * The builder holds the task itself, so build() returns that same instance, and setters
         * called after build() still change it.
         */
        private final LoadTask task = new LoadTask();

        public Builder setTag(String tag) {
            task.tag = tag;
            return this;
        }

        public Builder setLoader(Loader loader) {
            task.loader = loader;
            return this;
        }

        public Builder setParser(Parser parser) {
            task.parser = parser;
            return this;
        }

        public Builder setHandler(Handler handler) {
            task.handler = handler;
            return this;
        }

        public Builder setSync(boolean sync) {
            task.sync = sync;
            return this;
        }

        public Builder setConfig(RequestConfig config) {
            task.config = config;
            return this;
        }

        public Builder setListener(ResultCallback listener) {
            task.listener = listener;
            return this;
        }

        public LoadTask build() {
            return task;
        }
    }
}
