/*
 * Backs a RecyclerView list for editing a music set: it shows a filtered view of a source song
 * list, tracks which songs the user has checked, and can let the user reorder songs by dragging a
 * handle. setSourceList and setQuery both rebuild visibleList through filterMusic and then refresh
 * the whole list, while every selection change reports the current selected count to an
 * OnItemSelectListener. A drag swaps entries in both the source and visible lists and notifies
 * sort listeners at once. After a delay, a copy of the source order is saved to the database on a
 * background task. The view holder reads the adapter's query, sort mode and selection set each
 * time it binds.
 */
package com.prisario.music.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.color.MusicPreferences;
import app.color.RtlTextUtils;

import task.DelayedTaskRunner;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import event.MusicSortEvent;

import drag.DragAdapter;
import drag.DragCallback;
import drag.DragHolder;

import image.AlbumArtLoader;

import app.theme.ThemeManager;

import sort.MusicSortNotifier;

import util.CollectionUtils;
import util.ViewUtil;

import v5.ListItemSize;

import data.BackgroundTask;
import data.MusicDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MusicEditAdapter extends BaseMusicAdapter implements DragAdapter {

    private final RecyclerView recyclerView;
    private final boolean dragEnabled;
    /**
     * Insertion-ordered set of checked songs; it can hold songs hidden by the current query, so
     * the count passed to the listener may exceed what is on screen.
     */
    private final Set selectedMusic;
    /**
     * Songs from sourceList that pass the current filter, kept in source order; adapter positions
     * index this list.
     */
    private final List visibleList;
    private LayoutInflater inflater;
    private List sourceList;
    private MusicSet musicSet;
    private String query;
    private OnItemSelectListener selectionListener;
    private final int textColor;
    /**
     * Sort style stored for this set, read once at construction; bind uses it to choose what the
     * extra text line shows.
     */
    private final String sortMode;
    /**
     * Created only when dragging is enabled, so it stays null otherwise; the handle's touch
     * listener that uses it is registered only in that case.
     */
    private ItemTouchHelper itemTouchHelper;

    public MusicEditAdapter(RecyclerView recyclerView, LayoutInflater inflater, MusicSet set, boolean dragEnabled) {
        this.recyclerView = recyclerView;
        this.inflater = inflater;
        this.musicSet = set;
        this.dragEnabled = dragEnabled;
        this.selectedMusic = new LinkedHashSet();
        this.visibleList = new ArrayList();
        this.textColor = ThemeManager.getInstance().getCurrentTheme().getKey();
        if (dragEnabled) {
            DragCallback callback = new DragCallback(null);
            // Long-press dragging is off, so a drag can start only from the handle's touch
            // listener.
            callback.setLongPressDragEnabled(false);
            this.itemTouchHelper = new ItemTouchHelper(callback);
            this.itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        this.sortMode = MusicPreferences.getInstance().getSortStyle(set.getId());
    }

    public Set getSelectedMusic() {
        return this.selectedMusic;
    }

    /**
     * Returns false for an empty visible list, and ignores selected songs that the query hides.
     */
    public boolean isAllSelected() {
        if (!this.visibleList.isEmpty()) {
            Iterator it = this.visibleList.iterator();
            while (it.hasNext()) {
                if (!this.selectedMusic.contains(it.next())) return false;
            }
            return true;
        }
        return false;
    }

    public void setQuery(String str) {
        this.query = str;
        filterMusic(str);
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnItemSelectListener onItemSelectListener) {
        this.selectionListener = onItemSelectListener;
    }

    public void selectAll(boolean selectAll) {
        if (!this.visibleList.isEmpty()) {
            if (selectAll) {
                this.selectedMusic.addAll(this.visibleList);
            } else if (TextUtils.isEmpty(this.query)) {
                this.selectedMusic.clear();
            } else {
                this.selectedMusic.removeAll(new HashSet(this.visibleList));
            }
            notifyDataSetChanged();
            OnItemSelectListener listener = this.selectionListener;
            if (listener != null) {
                listener.onItemSelected(this.selectedMusic.size());
            }
        }
    }

    public void setSourceList(List list) {
        this.sourceList = list;
        // Drops selections that are no longer in the new list and counts them; for example,
        // selected {a, b} with new list [a, c] removes b and returns 1, so the listener is then
        // told the count is 1.
        int removeMatching = CollectionUtils.removeMatching(this.selectedMusic, music -> !this.sourceList.contains(music));
        filterMusic(this.query);
        notifyDataSetChanged();
        if (removeMatching > 0 && this.selectionListener != null) {
            this.selectionListener.onItemSelected(this.selectedMusic.size());
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The same positions are used on sourceList and visibleList; they line up because onTouch
        // starts a drag only when the query is empty, when visibleList holds the full source list
        // in the same order.
        if (!CollectionUtils.isInvalidIndex(this.sourceList, fromPosition) && !CollectionUtils.isInvalidIndex(this.sourceList, toPosition)) {
            Collections.swap(this.sourceList, fromPosition, toPosition);
            Collections.swap(this.visibleList, fromPosition, toPosition);
            MusicSortNotifier.notifySortChanged(this.musicSet.getId());
            // Persist the new order once dragging has settled
            DelayedTaskRunner.postDelayed("updateMusicSort" + hashCode(), () -> {
                // Copied when the delayed task runs, so the background save works on a fixed order
                // even if later drags swap sourceList meanwhile.
                final List snapshot = new ArrayList(this.sourceList);
                BackgroundTask.execute(() -> {
                    MusicDatabase.getInstance().saveSetMusics(snapshot, this.musicSet.getId());
                    AudioController.getInstance().notifyMessage(new MusicSortEvent(0));
                });
            }, 1500L);
        }
    }

    @Override
    protected int getItemHeight(int itemCount) {
        return ListItemSize.getItemHeight(this.recyclerView.getContext());
    }

    @Override
    public int getItemCount() {
        return this.visibleList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes visibleList, not sourceList.
        final Music music = (Music) this.visibleList.get(position);
        ((MusicEditViewHolder) viewHolder).bind(music, this.selectedMusic.contains(music));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MusicEditViewHolder(this.inflater.inflate(R.layout.activity_music_edit_list_item, viewGroup, false));
    }

    public void addSelected(Music music) {
        this.selectedMusic.add(music);
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onItemSelected(this.selectedMusic.size());
        }
    }

    /**
     * Rebuilds visibleList from scratch; with no source list it stays empty, and an empty or null
     * query copies the whole source list.
     */
    public void filterMusic(String str) {
        this.visibleList.clear();
        if (this.sourceList != null) {
            if (TextUtils.isEmpty(str)) {
                this.visibleList.addAll(this.sourceList);
                return;
            }
            for (Music music : (List<Music>) sourceList) {
                // A song with a null title never matches a non-empty query.
                if (music.getTitle() != null && music.getTitle().toLowerCase().contains(str)) {
                    this.visibleList.add(music);
                }
            }
        }
    }

    public void clearSelection() {
        this.selectedMusic.clear();
        notifyDataSetChanged();
        OnItemSelectListener listener = this.selectionListener;
        if (listener != null) {
            listener.onItemSelected(this.selectedMusic.size());
        }
    }

    public List getVisibleList() {
        return this.visibleList;
    }

    private class MusicEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragHolder, View.OnTouchListener {
        Music music;
        ImageView dragHandle;
        ImageView menuIcon;
        TextView titleText;
        TextView artistText;
        ImageView albumImage;
        TextView sizeText;
        TextView durationText;

        MusicEditViewHolder(View itemView) {
            super(itemView);
            this.dragHandle = itemView.findViewById(R.id.music_item_drag);
            this.albumImage = itemView.findViewById(R.id.music_item_album);
            this.menuIcon = itemView.findViewById(R.id.music_item_menu);
            this.titleText = itemView.findViewById(R.id.music_item_title);
            this.durationText = itemView.findViewById(R.id.music_item_duration);
            this.artistText = itemView.findViewById(R.id.music_item_artist);
            this.sizeText = itemView.findViewById(R.id.music_item_size);
            RtlTextUtils.setRtlAlignment(this.titleText, this.artistText);
            this.itemView.setOnClickListener(this);
            ThemeManager.getInstance().registerView(itemView);
            if (MusicEditAdapter.this.dragEnabled) {
                this.dragHandle.setVisibility(0);
                this.dragHandle.setOnTouchListener(this);
            } else {
                this.dragHandle.setVisibility(8);
            }
        }

        @Override
        public void onItemSelected() {
            this.itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(0.8f);
        }

        /**
         * z tells whether the song is currently selected, and the menu icon's selected state shows
         * it.
         */
        public void bind(Music music, boolean z) {
            this.music = music;
            AlbumArtLoader.load(this.albumImage, music, 2);
            this.titleText.setText(MusicUtil.highlightMatch(music.getTitle(), MusicEditAdapter.this.query, MusicEditAdapter.this.textColor));
            this.artistText.setText(MusicUtil.highlightMatch(music.getArtist(), MusicEditAdapter.this.query, MusicEditAdapter.this.textColor));
            if (MusicEditAdapter.this.dragEnabled) {
                ViewUtil.setVisible(this.dragHandle, !TextUtils.isEmpty(MusicEditAdapter.this.query));
            }
            this.menuIcon.setSelected(z);
            // Resets alpha because a recycled view may still carry a value set during a drag.
            this.itemView.setAlpha(1.0f);
            TextView sizeText = this.sizeText;
            if (sizeText != null) {
                if ("size".equals(MusicEditAdapter.this.sortMode)) {
                    this.sizeText.setText(MusicUtil.formatFileSize(this.sizeText.getContext(), music.getDateAdded()));
                    this.sizeText.setVisibility(0);
                } else if ("date".equals(MusicEditAdapter.this.sortMode)) {
                    this.sizeText.setText(MusicUtil.formatDate(music.getLastPlayed()));
                    this.sizeText.setVisibility(0);
                } else {
                    this.sizeText.setVisibility(8);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Toggles the icon and the selection set directly without rebinding, so only this row
            // changes; the listener then gets the new total.
            this.menuIcon.setSelected(!this.menuIcon.isSelected());
            if (this.menuIcon.isSelected()) {
                MusicEditAdapter.this.selectedMusic.add(this.music);
            } else {
                MusicEditAdapter.this.selectedMusic.remove(this.music);
            }
            if (MusicEditAdapter.this.selectionListener != null) {
                MusicEditAdapter.this.selectionListener.onItemSelected(MusicEditAdapter.this.selectedMusic.size());
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Reacts only to ACTION_DOWN (0) and only when no query is active; returning false
            // leaves every other event to normal handling.
            if (event.getAction() != 0 || !TextUtils.isEmpty(MusicEditAdapter.this.query)) {
                return false;
            }
            RecyclerView.ItemAnimator itemAnimator = MusicEditAdapter.this.recyclerView.getItemAnimator();
            // No drag starts while item animations are running, but the touch is still consumed.
            if (itemAnimator == null || !itemAnimator.isRunning()) {
                MusicEditAdapter.this.itemTouchHelper.startDrag(this);
            }
            return true;
        }
    }
}
