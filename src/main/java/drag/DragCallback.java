/*
 * Connects ItemTouchHelper to a list. getMovementFlags allows vertical drags, plus horizontal ones
 * in a GridLayoutManager, for positions the predicate accepts, and allows swipes only for
 * SwipeHolder rows. onMove has the DragAdapter move the data before the adapter is notified.
 * Selection, clearing and swipe drawing are forwarded to DragHolder and SwipeHolder rows.
 */
package drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** ItemTouchHelper callback for lists whose adapter is a {@link DragAdapter}: drag to reorder, swipe {@link SwipeHolder}s away. */
public class DragCallback extends ItemTouchHelper.Callback {
    private final DragPredicate predicate;
    private boolean longPressDragEnabled = true;
    /**
     * 0 by default, so no row swipes until flags such as ItemTouchHelper.LEFT |
     * ItemTouchHelper.RIGHT are set.
     */
    private int swipeFlags;

    /** @param predicate tells which positions may be dragged; null lets every position be dragged */
    public DragCallback(DragPredicate predicate) {
        this.predicate = predicate;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeFlags(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    private boolean canDrag(int position) {
        // NO_POSITION comes from a holder whose adapter position is not known, so such a holder is
        // never dragged.
        return position != RecyclerView.NO_POSITION && (predicate == null || predicate.canDrag(position));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (canDrag(viewHolder.getAdapterPosition())) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.START | ItemTouchHelper.END;
            }
        }
        int swipe = viewHolder instanceof SwipeHolder ? swipeFlags : 0;
        return makeMovementFlags(dragFlags, swipe);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Both ends are checked, so a dragged row can never be dropped onto a position the
        // predicate rejects, such as a fixed header. Returning false leaves the rows where they
        // are.
        if (!(adapter instanceof DragAdapter) || !canDrag(from) || !canDrag(to)) {
            return false;
        }
        ((DragAdapter) adapter).onItemMove(from, to);
        // The data is moved before the notification, so the rows that get rebound show the new
        // order.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof SwipeHolder) {
            ((SwipeHolder) viewHolder).onSwiped(direction);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle pass may carry no holder, so only active drags and swipes reach onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first and resets the row's drawing, then the holder restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragHolder) {
            ((DragHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A SwipeHolder draws its own swipe, so the default translation is skipped for it; drags
        // still use the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof SwipeHolder) {
            ((SwipeHolder) viewHolder).onSwipe(dX, dY);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /** Tells whether the item at a position may be dragged. */
    public interface DragPredicate {
        boolean canDrag(int position);
    }
}
