/*
 * Base for a selectable list showing either music sets (mode 0) or songs (mode 1), each wrapped as
 * a MusicListItem. setMusicSetList and setMusicList fill allItems, and each is accepted only in
 * its matching mode. filterItems copies the matches into visibleItems, which the RecyclerView
 * positions index. setMode switches the list kind and empties both lists, so data must be loaded
 * again after it. Row clicks toggle wrappers in a selection list and report its size, while
 * subclasses supply cover loading for each row kind.
 */
package com.prisario.music.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;
import app.color.EqualityUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import l7.MusicItem;
import item.MusicListItem;
import l7.MusicSetItem;

import app.theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MusicSelectAdapter extends RecyclerView.Adapter {

    /**
     * Unfiltered wrappers for the current mode; visibleItems is rebuilt from this list by
     * filterItems.
     */
    private final List allItems;
    private final List visibleItems;
    protected final BaseActivity activity;
    protected LayoutInflater inflater;
    /**
     * Not cleared by setMode or by reloading data, so selections carry across those calls;
     * matching relies on the wrappers' equality through contains and remove.
     */
    private final List selectedItems;
    private OnItemSelectListener selectionListener;
    private String searchQuery;
    private int themeColor;
    /**
     * Mode also serves as the view type returned for every row.
     */
    private int mode = 0;

    public MusicSelectAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.allItems = new ArrayList();
        this.selectedItems = new ArrayList();
        this.visibleItems = new ArrayList();
        this.themeColor = ThemeManager.getInstance().getCurrentTheme().getKey();
    }

    @Override
    public int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.mode;
    }

    public void filterItems(String str) {
        this.visibleItems.clear();
        // A null or empty query shows everything; otherwise each wrapper's own matches method
        // decides.
        if (TextUtils.isEmpty(str)) {
            this.visibleItems.addAll(this.allItems);
            return;
        }
        for (MusicListItem musicListItem : (List<MusicListItem>) this.allItems) {
            if (musicListItem.matches(str)) {
                this.visibleItems.add(musicListItem);
            }
        }
    }

    /**
     * Hook that receives the view type so subclasses can return their own holder; the base ignores
     * viewType.
     */
    protected MusicSelectViewHolder createViewHolder(View view, int viewType) {
        return new MusicSelectViewHolder(view);
    }

    public List getSelectedItems() {
        return this.selectedItems;
    }

    public int getMode() {
        return this.mode;
    }

    protected abstract void loadMusicCover(ImageView imageView, Music music);

    protected abstract void loadSetCover(ImageView imageView, MusicSet musicSet);

    public void setSearchQuery(String str) {
        // Searching applies only in song mode; in set mode the call is ignored and the current
        // filter stays.
        if (this.mode == 1) {
            this.searchQuery = str;
            filterItems(str);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MusicSelectViewHolder) holder).bind((MusicListItem) this.visibleItems.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder createViewHolder = createViewHolder(this.inflater.inflate(R.layout.activity_hidden_folders_add_item, viewGroup, false), viewType);
        // Each holder's view is registered with the theme manager together with the owning
        // activity.
        ThemeManager.getInstance().registerView(createViewHolder.itemView, this.activity);
        return createViewHolder;
    }

    public void setSelectionListener(OnItemSelectListener onItemSelectListener) {
        this.selectionListener = onItemSelectListener;
    }

    public void setMusicList(List list) {
        // Ignored unless in song mode; each Music gets a fresh MusicItem wrapper, and the stored
        // query is reapplied so a search set before the data arrived still filters it.
        if (this.mode == 1) {
            this.allItems.clear();
            this.visibleItems.clear();
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    this.allItems.add(new MusicItem((Music) it.next()));
                }
            }
            filterItems(this.searchQuery);
            notifyDataSetChanged();
        }
    }

    public void setMusicSetList(List list) {
        // Ignored unless in set mode; each MusicSet gets a fresh MusicSetItem wrapper, and the
        // stored query is reapplied.
        if (this.mode == 0) {
            this.allItems.clear();
            this.visibleItems.clear();
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    this.allItems.add(new MusicSetItem((MusicSet) it.next()));
                }
            }
            filterItems(this.searchQuery);
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode, String str) {
        // The query given here is what the next load filters with; nothing is shown until
        // setMusicList or setMusicSetList supplies data.
        this.mode = mode;
        this.searchQuery = str;
        this.allItems.clear();
        this.visibleItems.clear();
        notifyDataSetChanged();
    }

    public class MusicSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MusicListItem item;
        ImageView selectIcon;
        ImageView albumImage;
        TextView titleText;
        TextView artistText;
        TextView descText;

        public MusicSelectViewHolder(View View) {
            super(View);
            this.albumImage = View.findViewById(R.id.music_item_album);
            this.selectIcon = View.findViewById(R.id.music_item_select);
            this.titleText = View.findViewById(R.id.music_item_title);
            this.artistText = View.findViewById(R.id.music_item_artist);
            this.descText = View.findViewById(R.id.music_item_des);
            View.setOnClickListener(this);
        }

        public void bind(MusicListItem musicListItem) {
            this.item = musicListItem;
            // Set rows use the last path component as the title, so a path ending in "/Music/Rock"
            // shows "Rock", with the full path below and the song count on the third line.
            if (musicListItem instanceof MusicSetItem) {
                MusicSet musicSet = ((MusicSetItem) musicListItem).getMusicSet();
                loadSetCover(this.albumImage, musicSet);
                this.titleText.setText(new File(musicSet.getPath()).getName());
                this.artistText.setText(musicSet.getPath());
                this.descText.setText(EqualityUtils.formatCount(musicSet.getCount()));
                this.descText.setVisibility(0);
            } else {
                // Song rows hide the count line and highlight the query in the title and
                // description, using the theme color captured at construction.
                Music music = ((MusicItem) musicListItem).getMusic();
                loadMusicCover(this.albumImage, music);
                this.titleText.setText(MusicUtil.highlightMatch(music.getTitle(), MusicSelectAdapter.this.searchQuery, MusicSelectAdapter.this.themeColor));
                this.artistText.setText(MusicUtil.highlightMatch(musicListItem.getDescription(), MusicSelectAdapter.this.searchQuery, MusicSelectAdapter.this.themeColor));
                this.descText.setVisibility(8);
            }
            boolean contains = MusicSelectAdapter.this.selectedItems.contains(musicListItem);
            this.selectIcon.setSelected(contains);
        }

        @Override
        public void onClick(View view) {
            // The icon state is mirrored into selectedItems; a wrapper is added only when its icon
            // turns selected, so repeated taps on one row do not add it twice.
            this.selectIcon.setSelected(!this.selectIcon.isSelected());
            if (this.selectIcon.isSelected()) {
                MusicSelectAdapter.this.selectedItems.add(this.item);
            } else {
                MusicSelectAdapter.this.selectedItems.remove(this.item);
            }
            if (MusicSelectAdapter.this.selectionListener != null) {
                MusicSelectAdapter.this.selectionListener.onItemSelected(MusicSelectAdapter.this.selectedItems.size());
            }
        }
    }
}
