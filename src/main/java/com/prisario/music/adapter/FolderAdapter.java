/*
 * Shows the folders of the music select screen. The MusicAdapter base filters the folders by
 * query, with matches testing each folder's name and path. Each shown folder is drawn by a
 * FolderHolder with its art, name and song count, and taps pass the folder to this adapter's own
 * ColorPickListener.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.MusicSet;

import app.theme.ThemeManager;

import image.AlbumArtLoader;

import listener.ColorPickListener;

/**
 * The folders to pick songs from: a tap opens the folder's songs.
 */
public class FolderAdapter extends MusicAdapter {
    private ColorPickListener listener;

    public FolderAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setOnItemClickListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean matches(Object item, String query) {
        MusicSet set = (MusicSet) item;
        // Both the name and the path are tested, so a query can match either one.
        return SongAdapter.contains(set.getName(), query) || SongAdapter.contains(set.getPath(), query);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_music_select_folder_item, parent, false);
        ThemeManager.getInstance().registerView(view);
        return new FolderHolder(view);
    }

    /**
     * Positions index shownItems, the filtered list, not the full list from getItems().
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FolderHolder) holder).bind((MusicSet) shownItems.get(position));
    }

    private class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView descriptionView;
        private MusicSet set;

        FolderHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.music_item_album);
            titleView = view.findViewById(R.id.music_item_title);
            descriptionView = view.findViewById(R.id.music_item_des);
            view.setOnClickListener(this);
        }

        void bind(MusicSet set) {
            this.set = set;
            AlbumArtLoader.load(coverView, set, 4);
            titleView.setText(set.getName());
            // The count is passed twice: once to choose the plural form and once as its format
            // argument.
            descriptionView.setText(itemView.getResources().getQuantityString(R.plurals.plurals_song, set.getCount(), set.getCount()));
        }

        @Override
        public void onClick(View v) {
            // set is null until the first bind, so a tap before then is ignored. The position
            // given is in the filtered list.
            if (listener != null && set != null) {
                listener.onItemClick(set, v, getAdapterPosition());
            }
        }
    }
}
