/*
 * Backs the playlist edit list. Rows show a set's art, name and count; a tap toggles the row's
 * membership in the shared selection; pressing the drag handle starts an ItemTouchHelper drag.
 * Moves swap entries in the caller's list at once. The new 1-based sort order is written to the
 * database in a background task 1.5 s later, followed by a RefreshEvent. Subclasses supply only
 * loadAlbumArt.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.EqualityUtils;
import data.BackgroundTask;
import data.MusicDatabase;
import drag.DragAdapter;
import drag.DragHolder;
import event.RefreshEvent;
import app.audio.controller.AudioController;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;
import task.DelayedTaskRunner;
import util.CollectionUtils;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class PlaylistEditBaseAdapter extends RecyclerView.Adapter implements DragAdapter, ThemeListener {
    protected final ActivityPlaylistEdit activity;
    protected final MusicRecyclerView recyclerView;
    protected final ItemTouchHelper itemTouchHelper;
    /**
     * Owned by the caller and reordered in place by onItemMove.
     */
    protected final List musicSets;
    /**
     * Shared with the caller; row clicks add and remove sets here directly.
     */
    protected final Collection selectedSets;
    protected LayoutInflater inflater;

    public PlaylistEditBaseAdapter(final ActivityPlaylistEdit activity, final MusicRecyclerView recyclerView, final ItemTouchHelper itemTouchHelper, final List musicSets, final Collection selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public void onItemMove(final int n, final int n2) {
        // If either index is out of range, the list is left untouched.
        if (CollectionUtils.isInvalidIndex(musicSets, n) || CollectionUtils.isInvalidIndex(musicSets, n2)) {
            return;
        }
        Collections.swap(musicSets, n, n2);
        // Persisting is posted 1500 ms later under the key updateListSort.
        DelayedTaskRunner.postDelayed("updateListSort", new Runnable() {
            @Override
            public void run() {
                // A snapshot, so later swaps do not reach this write. Sorts are 1-based: [A,B,C]
                // after swapping 0 and 1 becomes B=1, A=2, C=3.
                final ArrayList arrayList = new ArrayList(musicSets);
                for (int i = 0; i < arrayList.size(); ++i) {
                    ((MusicSet) arrayList.get(i)).setSort(i + 1);
                }
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Inside the background task the order is saved first, and only then is
                        // the RefreshEvent sent.
                        MusicDatabase.getInstance().updateMusicSetOrder(arrayList);
                        AudioController.getInstance().notifyMessage(new RefreshEvent());
                    }
                });
            }
        }, 1500L);
    }

    protected PlaylistEditViewHolder createItemViewHolder(final View view) {
        return new PlaylistEditViewHolder(view);
    }

    public void bindItem(final PlaylistEditViewHolder playlistEditViewHolder, final int n) {
        // Each bound row registers with ThemeManager using this adapter as its listener.
        ThemeManager.getInstance().registerView(playlistEditViewHolder.itemView, this);
        playlistEditViewHolder.bindMusicSet((MusicSet) musicSets.get(n), n);
    }

    @Override
    public PlaylistEditViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return this.createItemViewHolder(this.inflater.inflate(R.layout.activity_playlist_edit_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(musicSets);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        this.bindItem((PlaylistEditViewHolder) viewHolder, n);
    }

    protected abstract void loadAlbumArt(final ImageView p0, final MusicSet p1, final int p2);

    @Override
    public long getItemId(final int n) {
        // The id is the position, so it follows the row slot rather than the set.
        return n;
    }

    public class PlaylistEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragHolder, View.OnTouchListener {
        public Runnable refreshRunnable;
        public ImageView albumImage;
        public ImageView checkBox;
        public ImageView dragHandle;
        public TextView extraView;
        public MusicSet musicSet;
        public TextView titleView;

        public PlaylistEditViewHolder(final View view) {
            super(view);
            // refreshes the list once the recycler view is no longer computing its layout
            this.refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // RecyclerView rejects notifyDataSetChanged during layout computation, so the
                    // call is retried every 100 ms. Removing pending copies first keeps a single
                    // retry queued.
                    if (!recyclerView.isComputingLayout()) {
                        notifyDataSetChanged();
                    } else {
                        recyclerView.removeCallbacks(this);
                        recyclerView.postDelayed(this, 100L);
                    }
                }
            };
            (this.checkBox = view.findViewById(R.id.music_item_checkbox)).setClickable(false);
            this.dragHandle = view.findViewById(R.id.music_item_drag);
            this.albumImage = view.findViewById(R.id.music_item_album);
            this.titleView = view.findViewById(R.id.music_item_title);
            this.extraView = view.findViewById(R.id.music_item_extra);
            // The checkbox takes no clicks of its own, so a tap anywhere on the row reaches
            // onClick, which flips it.
            this.itemView.setOnClickListener(this);
            this.dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onItemClear() {
            // Called when a drag ends: restores full opacity and redraws the whole list to match
            // the reordered data.
            this.itemView.setAlpha(1.0f);
            this.refreshRunnable.run();
        }

        @Override
        public void onItemSelected() {
            // Dims the row to 0.8 while it is dragged.
            this.itemView.setAlpha(0.8f);
        }

        public void bindMusicSet(final MusicSet set, final int n) {
            this.musicSet = set;
            this.bindAlbumArt(set, n);
            this.titleView.setText(set.getName());
            this.extraView.setText(EqualityUtils.formatCount(set.getCount()));
            // Checked state comes from the shared selection, so a recycled row shows its new set's
            // state.
            this.checkBox.setSelected(selectedSets.contains(set));
        }

        public void bindAlbumArt(final MusicSet set, final int n) {
            loadAlbumArt(albumImage, set, n);
        }

        @Override
        public void onClick(final View view) {
            // Toggles the check, mirrors it into selectedSets, then lets the activity update its
            // title.
            this.checkBox.setSelected(!this.checkBox.isSelected());
            if (this.checkBox.isSelected()) {
                selectedSets.add(this.musicSet);
            } else {
                selectedSets.remove(this.musicSet);
            }
            activity.updateSelectionTitle();
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // A press on the handle starts a drag only when an item animator exists and is idle.
            // The press is consumed either way; other actions return false.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null && !itemAnimator.isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }
}
