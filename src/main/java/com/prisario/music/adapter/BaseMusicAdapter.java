package com.prisario.music.adapter;

import androidx.recyclerview.widget.RecyclerView;

import v5.ListItemSize;

/** Base of the adapters of the song and music-set lists: the screen orientation they lay out for and the height of their rows. */
public abstract class BaseMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected boolean landscape;
    private RecyclerView recyclerView;

    public void setLandscape(boolean landscape) {
        if (this.landscape != landscape) {
            this.landscape = landscape;
            notifyDataSetChanged();
        }
    }

    /** @return the height in pixels of a row of the view type: one list row, unless a subclass knows its rows */
    protected int getItemHeight(int viewType) {
        return ListItemSize.getItemHeight(recyclerView.getContext());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
