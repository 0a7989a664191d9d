package app.update;

/**
 * What the last update check found: 0 not checked (or no answer), 1 up to date, 2 a newer version is out.
 */
public class UpdateState {
    private final int state;

    public UpdateState(int state) {
        this.state = state;
    }

    public boolean isUpdateAvailable() {
        return state == 2;
    }
}
