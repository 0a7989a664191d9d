/*
 * Adds horizontal spacing around RecyclerView items. The first item gets the edge spacing on its
 * left, the last item on its right, and every other side gets the inner spacing. In right-to-left
 * layouts the two sides are swapped.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int innerSpacing;

    public ItemSpacingDecoration(int edgeSpacing, int innerSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // With no adapter the count is -1, so the last-item test compares against -2. Example:
        // edge 16 and inner 8 over three items give left/right 16/8, 8/8 and 8/16. A single item
        // only matches the first branch, so it gets 16/8.
        int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : -1;
        if (childAdapterPosition == 0) {
            rect.left = this.edgeSpacing;
            rect.right = this.innerSpacing;
        } else if (childAdapterPosition == itemCount - 1) {
            rect.left = this.innerSpacing;
            rect.right = this.edgeSpacing;
        } else {
            int spacing = this.innerSpacing;
            rect.right = spacing;
            rect.left = spacing;
        }
        // Mirror the offsets for right-to-left layouts
        if (ViewUtil.isRtl(recyclerView)) {
            int left = rect.left;
            rect.left = rect.right;
            rect.right = left;
        }
    }
}
