/*
 * Adds to a plain LinearLayoutManager only a hook that pairs a list with a snap helper.
 */
package com.prisario.music.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager whose list settles smoothly on an item after a fling. */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // LinearSnapHelper ends a fling with the item nearest the list's centre aligned to that
        // centre.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }
}
