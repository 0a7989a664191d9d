package app.update;

/**
 * Hears the result of update checks.
 */
public interface UpdateStateListener {
    void onUpdateStateChanged(UpdateState state);
}
