package event;

/** Posted when swiping to change songs was turned on or off. */
public class SwipeEnabledEvent {
    private final boolean enabled;

    public SwipeEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
