package m6;

/** A callback that a notification's content carries for its notifier; the notifiers call nothing on it. */
public interface Callback {
}
