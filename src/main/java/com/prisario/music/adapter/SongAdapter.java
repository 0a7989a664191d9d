/*
 * Extends MusicAdapter, which setItems fills and whose shownItems list backs the rows. It adds a
 * set of chosen songs and a set of songs already in the target list. setMusics, setExistingMusics,
 * setAllSelected and row taps in SongHolder change the chosen set and then report its size to
 * OnItemSelectListener. Songs in existing are drawn checked and disabled; setExistingMusics
 * removes them from the chosen set, and setAllSelected and taps never add them. isAllSelected and
 * setAllSelected look only at shownItems.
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

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.theme.ThemeManager;
import image.AlbumArtLoader;

/**
 * The songs to choose from: a tap checks or unchecks a song; songs already in the target list show checked and
 * can't be chosen again.
 */
public class SongAdapter extends MusicAdapter {
    /**
     * A LinkedHashSet keeps the order songs were chosen in, which getSelectedMusics returns.
     */
    private final Set<Music> selected = new LinkedHashSet<>();
    private final Set<Music> existing = new HashSet<>();
    private OnItemSelectListener listener;

    public SongAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /** Shows the songs (already sorted in the set's sort style; the index bar reads it from the set). */
    public void setMusics(List musics, String sortStyle) {
        // Drops chosen songs that are missing from the new list; a null list becomes an empty one,
        // so every song is unchosen.
        selected.retainAll(musics == null ? new ArrayList() : musics);
        setItems(musics);
        notifySelection();
    }

    public void setExistingMusics(List musics) {
        existing.clear();
        if (musics != null) {
            existing.addAll(musics);
        }
        // A song now in the target list stops counting as chosen; e.g. chosen {a, b} with existing
        // {b} leaves {a}.
        selected.removeAll(existing);
        notifyDataSetChanged();
        notifySelection();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List getSelectedMusics() {
        // Returns a copy, so the caller can change it without touching the selection.
        return new ArrayList(selected);
    }

    /** Whether every shown song that can be chosen is chosen. */
    public boolean isAllSelected() {
        // any stays false when nothing is shown or every shown song is already in the target list,
        // so the result is then false.
        boolean any = false;
        for (Object item : shownItems) {
            if (!existing.contains(item)) {
                any = true;
                if (!selected.contains(item)) {
                    return false;
                }
            }
        }
        return any;
    }

    public void setAllSelected(boolean select) {
        for (Object item : shownItems) {
            // Selecting skips songs already in the target list; songs that are not shown keep
            // their state either way.
            if (select && !existing.contains(item)) {
                selected.add((Music) item);
            } else if (!select) {
                selected.remove(item);
            }
        }
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onItemSelected(selected.size());
        }
    }

    @Override
    protected boolean matches(Object item, String query) {
        Music music = (Music) item;
        // A song matches when its title or artist contains the query; e.g. the title "Blue Moon"
        // matches "moon".
        return contains(music.getTitle(), query) || contains(music.getArtist(), query);
    }

    static boolean contains(String text, String query) {
        // Only the text is lower-cased, so the query is expected in lower case: "Moon" would not
        // match "Blue Moon". Null text never matches.
        return text != null && text.toLowerCase().contains(query);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_music_select_item, parent, false);
        ThemeManager.getInstance().registerView(view);
        return new SongHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SongHolder) holder).bind((Music) shownItems.get(position));
    }

    private class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final CheckBox checkBox;
        private Music music;

        SongHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            checkBox = view.findViewById(R.id.music_item_select);
            view.setOnClickListener(this);
        }

        void bind(Music music) {
            this.music = music;
            AlbumArtLoader.load(albumView, music, 4);
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            boolean added = existing.contains(music);
            // Songs already added show checked whatever the selection holds; both states are set
            // on every bind because rows are recycled.
            checkBox.setChecked(added || selected.contains(music));
            checkBox.setEnabled(!added);
            itemView.setEnabled(!added);
        }

        @Override
        public void onClick(View v) {
            if (music == null || existing.contains(music)) {
                return;
            }
            // remove returns false when the song is absent, so it is added instead; this toggles
            // it with one lookup.
            if (!selected.remove(music)) {
                selected.add(music);
            }
            checkBox.setChecked(selected.contains(music));
            notifySelection();
        }
    }
}
