package callback;

/** Receives the result of a load on the main thread. */
public interface ResultCallback {
    void onResult(Result result);
}
