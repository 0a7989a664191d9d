package app.event;

/** Posted when a category of sets (albums, artists, genres) is shown another way (list or grid). */
public class SortChangedEvent {
    private final int setId;
    private final int viewAs;

    public SortChangedEvent(int setId, int viewAs) {
        this.setId = setId;
        this.viewAs = viewAs;
    }

    public int getSetId() {
        return setId;
    }
}
