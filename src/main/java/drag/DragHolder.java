package drag;

/** A view holder told when the user picks it up to drag it and when it is let go. */
public interface DragHolder {
    void onItemSelected();

    void onItemClear();
}
