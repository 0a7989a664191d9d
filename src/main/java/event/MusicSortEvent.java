package event;

/** Posted when the order of the songs in a list was changed. */
public class MusicSortEvent {
    private final int type;

    public MusicSortEvent(int type) {
        this.type = type;
    }
}
