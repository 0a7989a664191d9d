/*
 * Keeps the full item list and a filtered copy of it. setItems and setQuery both rebuild
 * shownItems through filter, which keeps the items that matches accepts, or all of them for an
 * empty query, and then redraws the list. The item count and subclass binding both use shownItems.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the music select screen (songs or folders) that shows the items matching a search query.
 */
public abstract class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    /**
     * Holds a copy of the last list given; getItems returns this full list, not the filtered one.
     */
    private final List items = new ArrayList();
    protected final List shownItems = new ArrayList();
    private String query = "";

    public MusicAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Whether the item matches the lower-case query. */
    protected abstract boolean matches(Object item, String query);

    public List getItems() {
        return items;
    }

    public void setItems(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        filter();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // A null query becomes empty, which shows every item.
        this.query = query == null ? "" : query;
        filter();
    }

    private void filter() {
        shownItems.clear();
        for (Object item : items) {
            if (query.isEmpty() || matches(item, query)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}
