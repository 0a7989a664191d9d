/*
 * Lists groups of duplicate songs as an expandable list. Each MusicQueue in items is a group row
 * that shows its first song, and its songs appear as numbered child rows only while the queue is
 * enabled. Tapping a group flips that flag and reports the inserted or removed child rows,
 * scrolling the first new child into view. Tapping a child toggles that song in the shared
 * MusicSelectionViewModel. refreshState then repaints every child's selected marker from that
 * model through the "updateState" payload.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import app.audio.controller.MusicUtil;
import app.playlist.MusicQueue;
import app.ui.MusicSelectionViewModel;
import image.AlbumArtLoader;
import expandable.ExpandableAdapter;
import app.theme.ThemeManager;
import util.CollectionUtils;
import util.DateFormatUtil;
import app.storage.PathUtils;

import java.util.List;

public class DuplicatedFinderAdapter extends ExpandableAdapter {

    /**
     * Holds which songs are selected. Child rows read and write it, so selection lives outside the
     * views and is restored on rebinding or recycling.
     */
    private final MusicSelectionViewModel selectionListener;
    /**
     * Elements are cast to MusicQueue, so the list must hold only MusicQueue groups.
     */
    private List items;
    private final LayoutInflater inflater;

    public DuplicatedFinderAdapter(LayoutInflater inflater, MusicSelectionViewModel selectionListener) {
        this.inflater = inflater;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getChildCount(int groupPosition) {
        MusicQueue group = (MusicQueue) items.get(groupPosition);
        // A collapsed group reports no children and shows only its group row. An expanded group of
        // 3 songs gives 3 child rows.
        return group.isEnabled() ? group.size() : 0;
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List payloads) {
        MusicQueue group = (MusicQueue) items.get(groupPosition);
        ((DuplicateChildHolder) holder).bind(group.getMusic(childPosition), childPosition);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, List payloads) {
        MusicQueue group = (MusicQueue) items.get(groupPosition);
        ((DuplicateGroupHolder) holder).bind(group);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new DuplicateChildHolder(inflater.inflate(R.layout.activity_duplicated_finder_child_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new DuplicateGroupHolder(inflater.inflate(R.layout.activity_duplicated_finder_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Group rows ignore this payload. Child rows only refresh their selection marker and keep
        // the rest of the row as bound.
        if (payloads.contains("updateState")) {
            if (holder instanceof DuplicateChildHolder) {
                ((DuplicateChildHolder) holder).updateSelection();
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    public void refreshState() {
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setData(List groupList) {
        // The list is kept by reference, so changes the caller makes to it show up only after a
        // later notification.
        this.items = groupList;
        notifyDataChanged();
    }

    private final class DuplicateGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView menuView;
        private MusicQueue group;

        public DuplicateGroupHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            menuView = itemView.findViewById(R.id.music_item_menu);

            itemView.setOnClickListener(this);
        }

        void bind(MusicQueue item) {
            this.group = item;
            // Only the first song of the group supplies the title, the artwork and the second
            // line.
            Music music = item.getFirst();
            titleView.setText(music.getTitle());
            // The second line reads as the first song's formatted file size, then a space, then
            // its artist.
            artistView.setText(MusicUtil.formatFileSize(artistView.getContext(), music.getSize()));
            artistView.append(" " + music.getArtist());
            AlbumArtLoader.load(albumView, music, 4);
            ThemeManager.getInstance().registerView(itemView);
        }

        @Override
        public void onClick(View v) {
            boolean enabled = group.isEnabled();
            group.setEnabled(!enabled);
            int size = group.size();
            // Child rows appear or disappear as one block right after the group row. For a group
            // at adapter position 3 holding 4 songs, expanding inserts rows 4 to 7 and collapsing
            // removes the same rows. An empty group still toggles its flag but sends no
            // notification.
            if (size > 0) {
                refreshItemPositions();
                int start = getAdapterPosition() + 1;
                if (!enabled) {
                    notifyItemRangeInserted(start, size);
                    scrollIntoView(itemView.getParent(), start);
                } else {
                    notifyItemRangeRemoved(start, size);
                }
            }
        }

        private void scrollIntoView(ViewParent parent, int start) {
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                // Other layout managers are left alone. GridLayoutManager still qualifies because
                // it extends LinearLayoutManager.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Scrolls only when the first new child lies past the last fully visible row,
                    // so an expansion that is already on screen does not move the list.
                    if (start > last) {
                        layoutManager.scrollToPosition(start);
                    }
                }
            }
        }
    }

    private final class DuplicateChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView numberView;
        private final ImageView menuView;
        private final TextView titleView;
        private final TextView artistView;
        private Music music;

        public DuplicateChildHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.music_item_number);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);

            itemView.setOnClickListener(this);
        }

        void bind(Music music, int index) {
            this.music = music;
            // Child rows show the file name taken from the path and the formatted last-played
            // time. Each is numbered from 1 by its child index.
            titleView.setText(PathUtils.getFileName(music.getPath()));
            artistView.setText(DateFormatUtil.format(music.getLastPlayed(), null));
            numberView.setText(String.valueOf(index + 1));
            updateSelection();
            ThemeManager.getInstance().registerView(itemView);
        }

        void updateSelection() {
            // The menu icon's selected state mirrors the view model, and onClick reads it back to
            // decide the new value.
            menuView.setSelected(selectionListener.isSelected(music));
        }

        @Override
        public void onClick(View v) {
            // Sets the opposite of what the icon shows. In this adapter the icon is repainted only
            // by bind or by refreshState.
            selectionListener.setMusicSelected(music, !menuView.isSelected());
        }
    }
}
