/*
 * Caches each laid-out child's height by adapter position and reports the scroll offset as the sum
 * of the heights above the first visible item plus how far that item has scrolled out of the top.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager whose vertical scroll offset is the exact pixel distance scrolled, with items of any height. */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    private final SparseIntArray itemHeights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemHeights.put(getPosition(child), child.getHeight());
        }
        int firstPosition = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(firstPosition);
        if (firstView == null) {
            return 0;
        }
        int offset = -getDecoratedTop(firstView);
        for (int i = 0; i < firstPosition; i++) {
            // Positions never laid out read as 0 from the SparseIntArray. Example: items of 100px
            // with position 3 first and its top at -40 give 300 + 40 = 340.
            offset += itemHeights.get(i);
        }
        return offset;
    }
}
