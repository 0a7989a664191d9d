/*
 * Base adapter whose holders keep the bound item, show whether it equals the selected object, and
 * send clicks to a single ColorPickListener. onBindViewHolder stores the item in the holder before
 * calling bind. setSelected redraws only the selection state of every row through a payload, and
 * recycling clears the holder's item. Subclasses create the holders and fill their views in bind.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.ColorPickListener;

/** A RecyclerView adapter over a list of items with one selected item and an item click listener. */
public abstract class BaseInflaterAdapter extends RecyclerView.Adapter<BaseInflaterAdapter.BaseInflaterViewHolder> {
    private static final String PAYLOAD_SELECTION = "selection";

    protected final LayoutInflater inflater;
    protected List items;
    protected Object selected;
    private ColorPickListener listener;

    public BaseInflaterAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public void setSelected(Object selected) {
        this.selected = selected;
        // Every row is notified because the adapter does not track which row held the old
        // selection; with no items the range is empty.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);
    }

    public void setOnItemClickListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    public abstract BaseInflaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItems(null) also clears the list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(BaseInflaterViewHolder holder, int position) {
        // refreshSelection reads the stored item, so the item is set before it runs.
        holder.item = items.get(position);
        holder.bind(holder.item);
        holder.refreshSelection();
    }

    @Override
    public void onBindViewHolder(BaseInflaterViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView can merge payloads into one list. Any selection payload refreshes just the
        // selected state, while an empty list, meaning a full change, does the full bind.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            holder.refreshSelection();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(BaseInflaterViewHolder holder) {
        holder.unbind();
    }

    /** The holder of one item; a click on its item view goes to the adapter's item click listener. */
    public abstract static class BaseInflaterViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final BaseInflaterAdapter adapter;
        private Object item;

        public BaseInflaterViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public abstract void bind(Object item);

        @SuppressWarnings("unchecked")
        public T getItem() {
            return (T) item;
        }

        /** Shows whether this holder's item is the adapter's selected one. */
        public void refreshSelection() {
            // Uses equals, so an equal object passed to setSelected selects the row; a null item
            // is never selected.
            itemView.setSelected(item != null && item.equals(adapter.selected));
        }

        /** Called when the holder is recycled: lets go of its item. */
        public void unbind() {
            item = null;
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null) {
                // Once the holder is recycled, the item passed here is null.
                adapter.listener.onItemClick(item, v, getAdapterPosition());
            }
        }
    }
}
