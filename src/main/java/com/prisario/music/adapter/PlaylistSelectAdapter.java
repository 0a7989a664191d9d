/*
 * Keeps an ordered list of playlists for a RecyclerView and a separate set of the checked ones.
 * setSets, addSet and restoreSelected change these, redraw the rows and report the new checked
 * count through SelectionListener. Each row is bound by SetHolder, which reads the same selected
 * set to draw its check box and toggles membership on a tap. A playlist whose status is "disabled"
 * is drawn checked but greyed out and ignores taps, and setSets drops it from the selection.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.theme.ThemeManager;
import image.AlbumArtLoader;

/**
 * The playlists to add songs to, with a check box each; a playlist that holds all the songs already
 * (status "disabled") can't be checked.
 */
public class PlaylistSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<MusicSet> sets = new ArrayList<>();
    /**
     * A LinkedHashSet keeps the order playlists were checked in. Membership uses MusicSet.equals,
     * so for a playlist a separate copy with the same id matches.
     */
    private final Set<MusicSet> selected = new LinkedHashSet<>();
    private SelectionListener listener;

    public interface SelectionListener {
        /**
         * Receives the checked count after each change made through this adapter, so 0 means
         * nothing is checked.
         */
        void onEmptyStateChanged(int count);
    }

    public PlaylistSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSets(List<MusicSet> list) {
        sets.clear();
        if (list != null) {
            sets.addAll(list);
        }
        // Keeps only checked playlists that are still in the new list, matched by equals; e.g.
        // checked {A, B} with a new list [B, C] leaves {B}.
        selected.retainAll(sets);
        // A playlist that now holds all the songs can't stay checked, even if it was checked
        // before.
        for (MusicSet set : sets) {
            if (isDisabled(set)) {
                selected.remove(set);
            }
        }
        notifyDataSetChanged();
        // Reports after trimming, so the listener sees the count that matches the redrawn rows.
        notifySelection();
    }

    /** Adds a new playlist, checked. */
    public void addSet(MusicSet set) {
        sets.add(set);
        // The new playlist goes to the end of the list and counts as checked at once.
        selected.add(set);
        notifyDataSetChanged();
        notifySelection();
    }

    public Set<MusicSet> getSelectedSets() {
        // Returns the live set, not a copy, so later taps change what the caller holds.
        return selected;
    }

    public void restoreSelected(Set<MusicSet> restored) {
        // Replaces the whole selection with the given set as it stands, then redraws every row to
        // match.
        selected.clear();
        selected.addAll(restored);
        notifyDataSetChanged();
        notifySelection();
    }

    private static boolean isDisabled(MusicSet set) {
        // The constant is the receiver, so a null status gives false rather than throwing.
        return "disabled".equals(set.getStatus());
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onEmptyStateChanged(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_music_select_item, parent, false);
        ThemeManager.getInstance().registerView(view);
        return new SetHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SetHolder) holder).bind(sets.get(position));
    }

    private class SetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView countView;
        private final CheckBox checkBox;
        private MusicSet set;

        SetHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.music_item_album);
            titleView = view.findViewById(R.id.music_item_title);
            countView = view.findViewById(R.id.music_item_artist);
            checkBox = view.findViewById(R.id.music_item_select);
            view.setOnClickListener(this);
        }

        void bind(MusicSet set) {
            this.set = set;
            AlbumArtLoader.load(coverView, set, 4);
            titleView.setText(set.getName());
            // The quantity string picks its plural form by the count and also formats the count
            // into the text.
            countView.setText(itemView.getResources().getQuantityString(R.plurals.plurals_song, set.getCount(), set.getCount()));
            boolean disabled = isDisabled(set);
            // Rows are recycled, so both the checked and the enabled state are set on every bind;
            // disabled rows show checked whatever the selection holds.
            checkBox.setChecked(disabled || selected.contains(set));
            checkBox.setEnabled(!disabled);
            itemView.setEnabled(!disabled);
        }

        @Override
        public void onClick(View v) {
            // set is null before the first bind.
            if (set == null || isDisabled(set)) {
                return;
            }
            // remove returns false when the playlist is absent, so one call both tests and
            // unchecks, and the add runs only for an unchecked playlist.
            if (!selected.remove(set)) {
                selected.add(set);
            }
            // Only this row's check box is updated; the list is not redrawn.
            checkBox.setChecked(selected.contains(set));
            notifySelection();
        }
    }
}
