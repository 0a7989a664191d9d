package recycler;

import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Keeps a list at the same place across a change of its layout manager. */
public class ScrollPreserver {

    /** @return the first visible position (x) and its top offset (y), or null when the list shows nothing */
    public static Point saveScrollPosition(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return null;
        }
        View first = recyclerView.getChildAt(0);
        int position = recyclerView.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        return new Point(position, first.getTop() - recyclerView.getPaddingTop());
    }

    public static void restoreScrollPosition(RecyclerView recyclerView, Point point) {
        if (recyclerView == null || point == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(point.x, point.y);
        } else if (layoutManager != null) {
            layoutManager.scrollToPosition(point.x);
        }
    }
}
