/*
 * Lists the songs of the default music set so the user can pick one to edit as a ringtone.
 * loadData runs loadInBackground with a null tag, which reads the set's songs from MusicDatabase.
 * onDataLoaded then hands them to the inner adapter and switches the empty view on or off. Tapping
 * a row opens ActivityAudioEditor for that song, and its menu icon opens an audition dialog
 * instead. The toolbar's search and sort action views send their clicks to onClick.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.AdHelper;
import app.color.EqualityUtils;
import app.color.ToolbarUtils;

import app.dialog2.MusicAuditionDialog;
import app.dialog2.SortMenuFragment;

import app.ui.EmptyViewModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import data.MusicDatabase;

import image.AlbumArtLoader;

import java.util.List;

import app.theme.ThemeManager;

import util.StatusBarUtil;

public class ActivityRingtoneMaker extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initView before loadData, because loadInBackground reads it.
     */
    private MusicSet set;
    private EmptyViewModel emptyView;
    private MusicListAdapter adapter;
    private Toolbar toolbar;

    @Override
    public void loadData() {
        // The null tag is ignored by loadInBackground, which always loads the field set.
        executeTask(null);
    }

    @Override
    protected Object loadInBackground(Object obj) {
        return MusicDatabase.getInstance().getMusicList(set);
    }


    @Override
    protected void onDataLoaded(Object loadTag, Object data) {
        // The adapter keeps the list by reference; a null or empty result gives a count of 0 and
        // shows the empty view.
        adapter.setMusics((List<Music>) data);
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar action views share this listener, so the view id decides between search and
        // sort.
        if (id == R.id.menu_search) {
            ActivitySearch.start(this);
        } else if (id == R.id.menu_sort) {
            // The sort dialog is given the same set whose songs are listed here.
            SortMenuFragment.newInstance(set).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        // Must come before loadData at the end of initView.
        set = EqualityUtils.getDefaultMusicSet(this);
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.ringtone_maker);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ToolbarUtils.autoSizeTitle(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_maker);
        // Listeners go on the menu items' action views rather than through a menu-item listener,
        // so clicks reach onClick.
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_sort).getActionView().setOnClickListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // When the list is empty the empty view shows a rescan button that opens
        // ScanMusicActivity.
        emptyView = new EmptyViewModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.setShowExtra(true);
        emptyView.setButtonText(getResources().getString(R.string.rescan_library));
        emptyView.setShowButton(true);
        emptyView.setButtonClickListener(view -> ScanMusicActivity.open2(ActivityRingtoneMaker.this, true));
        loadData();
        // Only on the first creation, not when restored
        if (savedInstance == null) {
            // The feature ad is requested only when savedInstance is null.
            AdHelper.showFeatureAd(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ringtone_maker;
    }

    /**
     * Holds a list set by setMusics and redraws all rows whenever it is replaced; a null list
     * counts as zero rows.
     */
    private class MusicListAdapter extends RecyclerView.Adapter {
        private List<Music> musics;
        private LayoutInflater inflater;

        MusicListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setMusics(List<Music> musics) {
            this.musics = musics;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return musics != null ? musics.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind registers the row view with ThemeManager, including rows recycled from
            // other positions.
            ThemeManager.getInstance().registerView(holder.itemView);
            ((MusicItemHolder) holder).bindMusic(musics.get(position));
        }

        @Override
        public MusicItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicItemHolder(inflater.inflate(R.layout.activity_ringtone_maker_item, parent, false));
        }
    }

    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The song last bound, read by onClick to know which song the row stands for.
         */
        Music music;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;

        public MusicItemHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            // Row and menu icon share one listener; onClick tells them apart by comparing the view
            // with menuView.
            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
        }

        public void bindMusic(Music music) {
            this.music = music;
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            AlbumArtLoader.load(albumView, music);
        }

        @Override
        public void onClick(View v) {
            if (v == menuView) {
                // The menu icon opens an audition dialog; any other click on the row opens the
                // audio editor for the bound song.
                MusicAuditionDialog.newInstance(music).show(getSupportFragmentManager(), null);
            } else {
                ActivityAudioEditor.start(ActivityRingtoneMaker.this, music);
            }
        }
    }
}
