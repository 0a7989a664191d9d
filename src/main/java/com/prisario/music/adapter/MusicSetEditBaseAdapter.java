/*
 * Drives the RecyclerView on the set-editing screen. Each MusicSet in a list is shown as a list
 * row or a grid cell, and the user can toggle sets in and out of a selection collection that is
 * shared with the activity. onCreateViewHolder inflates a layout for the current view type, and
 * bindItem fills it through MusicSetHolder.bind. A tap on a row updates the selection and asks the
 * activity to refresh its title. Subclasses supply the cover loading, and the checkbox look is
 * themed through applyTheme once bindItem has registered the row.
 */
package com.prisario.music.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.EqualityUtils;
import app.color.RtlTextUtils;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.Collection;
import java.util.List;

import skin.SkinTheme;
import skin.ThemeColors;
import skin.ThemeListener;
import app.theme.ThemeManager;
import util.ColorUtil;
import util.CollectionUtils;
import util.ViewUtil;

public abstract class MusicSetEditBaseAdapter extends BaseMusicAdapter implements ThemeListener {

    protected final LayoutInflater layoutInflater;
    /**
     * Holds MusicSet elements as a raw List; bindItem casts each element back to MusicSet.
     */
    protected final List musicSets;
    /**
     * This is the same collection object the constructor received, so rows added or removed in
     * onClick are visible to the activity at once. bind reads it through contains to restore each
     * checkbox.
     */
    protected final Collection selectedMusicSets;
    protected final RecyclerView recyclerView;
    protected final ActivityMusicSetEdit activity;

    public boolean multiSelect;
    /**
     * Sets the view type: true gives type 2 (grid cell) and false gives type 1 (list row).
     * setGridMode only stores it, so rows that already exist keep their layout until the list is
     * rebound.
     */
    protected boolean gridMode;

    public MusicSetEditBaseAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView, List musicSets, Collection selectedMusicSets) {
        this.layoutInflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.musicSets = musicSets;
        this.selectedMusicSets = selectedMusicSets;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(musicSets);
    }

    @Override
    public int getItemViewType(int position) {
        return gridMode ? 2 : 1;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object object, View view) {
        // Handles one theme tag only. For selectBox2 it builds the checkbox image from the theme's
        // key and text colors. Returning false lets other tags go elsewhere.
        if ("selectBox2".equals(object)) {
            if (view instanceof ImageView) {
                Drawable unselectedBg = activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected_bg);
                Drawable unselectedIcon = activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected);
                // 0x33000000 is black with alpha 0x33 (51 of 255), which gives a faint dark disc
                // behind the unselected icon.
                DrawableCompat.setTintList(unselectedBg, ColorStateList.valueOf(0x33000000));
                DrawableCompat.setTintList(unselectedIcon, ColorStateList.valueOf(ThemeColors.getContrastColor(skinTheme.getTextColor())));
                LayerDrawable unselected = new LayerDrawable(new Drawable[]{unselectedBg, unselectedIcon});
                Drawable selected = activity.getResources().getDrawable(R.drawable.vector_multi_select_selected);
                DrawableCompat.setTintList(selected, ColorStateList.valueOf(skinTheme.getKey()));
                StateListDrawable stateListDrawable = new StateListDrawable();
                // A StateListDrawable uses the first state that matches. The checked entry is
                // added before the default one so that a checked view does not fall through to the
                // unselected layer.
                stateListDrawable.addState(ColorUtil.CHECKED_STATE, selected);
                stateListDrawable.addState(ColorUtil.DEFAULT_STATE, unselected);
                stateListDrawable.setState(ColorUtil.DEFAULT_STATE);
                ((ImageView) view).setImageDrawable(stateListDrawable);
            }
            // Reports the tag as handled even when the view is not an ImageView, so nothing else
            // processes it.
            return true;
        }
        return false;
    }

    protected MusicSetHolder createHolder(View view) {
        return new MusicSetHolder(view);
    }

    public void bindItem(MusicSetHolder musicSetHolder, int position) {
        // Registers the row with the theme manager on every bind, with this adapter as listener,
        // so recycled rows get the current theme again.
        ThemeManager.getInstance().registerView(musicSetHolder.itemView, this);
        // The position must lie inside musicSets, or get throws.
        MusicSet musicSet = (MusicSet) musicSets.get(position);
        musicSetHolder.bind(musicSet, position);
    }

    @Override
    public MusicSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the list row, and any other type, including 2, inflates the grid cell.
        // Passing attachToRoot false leaves attaching the view to RecyclerView.
        return createHolder(layoutInflater.inflate(viewType == 1 ? R.layout.activity_music_set_edit_item : R.layout.activity_music_set_edit_grid, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MusicSetHolder) holder, position);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    protected abstract void loadCover(ImageView imageView, MusicSet musicSet, int position);

    @Override
    public long getItemId(int position) {
        // Item ids equal adapter positions, so an item's id changes whenever it moves.
        return position;
    }

    /**
     * Caches the row's views and acts as the row's click listener. musicSet records which set is
     * bound so that a tap knows what to add or remove.
     */
    public class MusicSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView coverView;
        public ImageView checkBox;
        public TextView titleView;
        public MusicSet musicSet;
        public TextView artistView;
        public TextView countView;

        public MusicSetHolder(View itemView) {
            super(itemView);
            this.checkBox = this.itemView.findViewById(R.id.music_item_checkbox);
            // The checkbox itself ignores taps, so every tap reaches the itemView listener and
            // toggles the selection once.
            this.checkBox.setClickable(false);
            this.coverView = this.itemView.findViewById(R.id.music_item_image);
            this.titleView = this.itemView.findViewById(R.id.music_item_title);
            this.artistView = this.itemView.findViewById(R.id.music_item_artist);
            // Applies the shared RTL alignment to the title and artist lines together.
            RtlTextUtils.setRtlAlignment(this.titleView, this.artistView);
            this.countView = this.itemView.findViewById(R.id.music_item_count);
            this.itemView.setOnClickListener(this);
        }

        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            // Delegates to the subclass loadCover with this row's cover view.
            loadCover(musicSet, position);
            // Only some layouts contain a count view, so it is null-checked before each use.
            if (this.countView != null) {
                ViewUtil.setVisible(this.countView, true);
            }
            // folder sets show the folder name and its full path
            if (this.musicSet.getId() == -6) {
                // A folder set shows its last path segment as the title and its full path below
                // it. For example, /storage/Music/Rock gives the title Rock.
                this.titleView.setText(new File(this.musicSet.getPath()).getName());
                this.artistView.setText(this.musicSet.getPath());
                if (this.countView != null) {
                    this.countView.setText(EqualityUtils.formatCount(this.musicSet.getCount()));
                    this.countView.setVisibility(View.VISIBLE);
                }
            } else {
                this.titleView.setText(this.musicSet.getName());
                this.artistView.setText(EqualityUtils.formatInfo(this.musicSet));
            }
            // Set id -5 ellipsizes in the middle, which keeps both ends of long text visible.
            // Every other set cuts at the end.
            if (musicSet.getId() == -5) {
                this.artistView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                this.artistView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The checkbox state comes from the selection collection on each bind, so recycled
            // rows do not keep a previous row's selection.
            this.checkBox.setSelected(selectedMusicSets.contains(this.musicSet));
        }

        public void loadCover(MusicSet musicSet, int position) {
            MusicSetEditBaseAdapter.this.loadCover(this.coverView, musicSet, position);
        }

        @Override
        public void onClick(View v) {
            // Flips the state first, then reads it back, so the add or remove below matches what
            // is now shown.
            this.checkBox.setSelected(!this.checkBox.isSelected());
            if (this.checkBox.isSelected()) {
                selectedMusicSets.add(this.musicSet);
            } else {
                selectedMusicSets.remove(this.musicSet);
            }
            // Tells the activity after the collection changes, so its title reflects the new
            // selection size.
            activity.updateSelectionTitle();
        }
    }
}
