/*
 * Observer that turns item insertions and removals into a single onChanged call, so subclasses
 * handle one callback.
 */
package com.prisario.music.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RangeChangeObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onItemRangeInserted(final int n, final int n2) {
        this.onChanged();
    }

    @Override
    public void onItemRangeRemoved(final int n, final int n2) {
        this.onChanged();
    }
}
