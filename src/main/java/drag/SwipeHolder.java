package drag;

/** A view holder the user can swipe away; it draws the swipe itself. */
public interface SwipeHolder extends DragHolder {
    void onSwipe(float dX, float dY);

    void onSwiped(int direction);

    void onSwipeClear();

    void resetSwipe();

    @Override
    default void onItemSelected() {
        // Clears any swipe drawing when the item is picked up.
        onSwipeClear();
    }

    @Override
    default void onItemClear() {
        // Clears the swipe drawing and leaves the holder ready for a new swipe.
        resetSwipe();
    }
}
