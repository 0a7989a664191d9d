package event;

/** Posted when the sort of a music set changed. */
public class SetChangedEvent {
    private final int setId;

    public SetChangedEvent(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
