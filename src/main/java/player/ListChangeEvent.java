package player;

/** Posted when the play queue changed; type 0 is a change made by the queue screen itself. */
public class ListChangeEvent {
    private final int type;
    private final int position;

    public ListChangeEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }
}
