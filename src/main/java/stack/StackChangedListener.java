package stack;

/** Told when the back / forward history of a web view changes. */
public interface StackChangedListener {
    void onStackChanged(boolean canGoBack, boolean canGoForward);
}
