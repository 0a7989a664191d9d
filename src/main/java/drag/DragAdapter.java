package drag;

/** An adapter whose items the user can reorder by dragging: moves the item at one position to another. */
public interface DragAdapter {
    void onItemMove(int fromPosition, int toPosition);
}
