package com.prisario.music.view.recycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView adapter whose subclasses give the data count and create and bind {@link BaseHolder}s. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getDataCount();

    public abstract BaseHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(BaseHolder holder, int position);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder((BaseHolder) holder, position);
    }

    /** The view holder of the items of a BaseRecyclerAdapter. */
    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
