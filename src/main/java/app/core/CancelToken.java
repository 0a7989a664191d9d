package app.core;

/** A flag that one thread sets to ask work running on another thread to stop. */
public class CancelToken {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
