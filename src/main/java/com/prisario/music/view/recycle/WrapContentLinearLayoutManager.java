package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager that survives a layout pass over an adapter whose data changed under it (lists edited while shown). */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException during layout is logged and that layout pass is
            // dropped, rather than crashing. The next layout works from the current data.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", "layout with stale data", e);
        }
    }
}
