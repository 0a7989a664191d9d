/*
 * Lets the user pick a music set to which a list of songs is added. The static starters hand the
 * songs over through BundleUtil under "key_music_items" rather than through the intent. initView
 * reads them back, and onSaveInstanceState stores them again so a recreated screen can read them.
 * Music sets are loaded on the ThreadPool executor and posted into the adapter on the UI thread.
 * Tapping a row ends the activity and writes the songs into that set in the background, while the
 * menu action opens MusicSetDialog with the same songs instead.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import artwork.ArtworkDefaults;
import image.AlbumArtLoader;
import app.audio.controller.AudioController;
import app.theme.ThemeManager;
import com.prisario.music.view.CustomToolbarLayout;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;
import util.ToastUtil;

import media.music.app.dialog.MusicSetDialog;
import data.MusicDatabase;
import executor.ThreadPool;
import app.color.EqualityUtils;
import util.BundleUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAddToPlayList extends BaseActivity {
    /**
     * Wraps a single song in a one-element list so every entry point shares the start(Context,
     * List) path.
     */
    public static void startWithMusic(Context context, Music music) {
        List<Music> items = new ArrayList<>(1);
        items.add(music);
        ActivityAddToPlayList.start(context, items);
    }

    /**
     * The list is put into BundleUtil before the activity is started, so it is already in place
     * when initView reads the same key.
     */
    public static void start(Context context, List<Music> musicList) {
        BundleUtil.put("key_music_items", musicList);
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    /**
     * Resolves the set to its songs through MusicDatabase on the calling thread, then starts the
     * activity the same way start() does.
     */
    public static void startWithMusicSet(Context context, MusicSet musicSet) {
        BundleUtil.put("key_music_items", MusicDatabase.getInstance().getMusicList(musicSet));
        AndroidUtil.start(context, ActivityAddToPlayList.class);
    }

    /**
     * Songs to add; stays null if nothing was found under the bundle key, which both the menu
     * action and row clicks check before acting.
     */
    private List<Music> musicList;

    /**
     * Backing list of the adapter; its contents are only replaced in place on the UI thread, so
     * the adapter keeps reading the same reference.
     */
    private ArrayList<MusicSet> musicSets = new ArrayList<>();
    private MusicSetAdapter adapter;

    /**
     * Queries the sets off the main thread, then swaps the contents of musicSets and refreshes the
     * adapter on the UI thread. The isDestroyed check skips the UI update when the activity is
     * already gone by the time the query returns.
     */
    private void loadMusicSets() {
        ThreadPool.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                final ArrayList<MusicSet> sets = MusicDatabase.getInstance().getMusicSets(true);

                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            musicSets.clear();
                            musicSets.addAll(sets);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getString(R.string.add_to_list));

        // Takes the songs placed by a starter or by onSaveInstanceState; a missing entry leaves
        // musicList null rather than empty.
        Object object = BundleUtil.get("key_music_items", true);
        if (object != null) {
            musicList = (List<Music>) object;
        }

        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before reloadData runs, because the background load's UI callback
        // notifies it.
        adapter = new MusicSetAdapter(this);
        recyclerView.setAdapter(adapter);

        reloadData();
    }

    @Override
    public void reloadData() {
        loadMusicSets();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate menu items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_activity_addtolist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_to_list) {
            // Null and empty lists both show the no_music_enqueue toast instead of opening the
            // dialog.
            if (musicList == null || musicList.isEmpty()) {
                ToastUtil.show(this, R.string.no_music_enqueue);
            } else {
                MusicSetDialog.newInstance(musicList, 2).show(getSupportFragmentManager(), null);
            }
        }
        // The base handler still runs for every item, including the add action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the songs back under the same key after the state is saved, so initView finds them
        // again when the activity is recreated.
        BundleUtil.put("key_music_items", musicList);
    }

    public void goBack() {
        onBackPressed();
    }

    private class MusicSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        MusicSetAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return musicSets != null ? musicSets.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bound row view is registered with ThemeManager before its data is filled in.
            ThemeManager.getInstance().registerView(holder.itemView);
            ((MusicSetHolder) holder).bind(musicSets.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicSetHolder(inflater.inflate(R.layout.item_activity_add_to_playlist, parent, false));
        }
    }

    private class MusicSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView cover;
        TextView titleText;
        TextView extraText;
        /**
         * Adapter position from the last bind, used by onClick to look the set up in musicSets.
         */
        int position;

        MusicSetHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.music_item_image);
            titleText = itemView.findViewById(R.id.music_item_title);
            extraText = itemView.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
        }

        void bind(MusicSet musicSet, int position) {
            this.position = position;
            // Set id 1 gets only the default artwork for id 1; every other set passes itself to
            // the loader along with the default for its own id.
            if (musicSet.getId() == 1) {
                AlbumArtLoader.load(cover, ArtworkDefaults.forSetId(1));
            } else {
                AlbumArtLoader.load(cover, musicSet, ArtworkDefaults.forSetId(musicSet.getId()));
            }
            titleText.setText(musicSet.getName());
            extraText.setText(EqualityUtils.formatInfo(musicSet));
        }

        @Override
        public void onClick(View v) {
            if (musicList == null || musicList.isEmpty()) {
                ToastUtil.show(ActivityAddToPlayList.this, R.string.no_music_enqueue);
            } else {
                // The set and the application context are captured before the activity ends,
                // because the background task runs after it is gone and its toast must not use the
                // finished activity.
                final MusicSet musicSet = musicSets.get(position);
                final Context context = getApplicationContext();
                AndroidUtil.end(ActivityAddToPlayList.this);
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero upRow shows set_fav_tips, while zero shows
                        // list_contains_music.
                        int upRow = MusicDatabase.getInstance().addMusicsToSet(musicList, musicSet);
                        // Only for set id 1 is each song flagged as favourite (the inner test is
                        // always true here) and the updated songs handed to the controller.
                        if (musicSet.getId() == 1) {
                            for (Music music : musicList) {
                                music.setFavorite(musicSet.getId() == 1);
                            }
                            AudioController.getInstance().updateMusics(musicList);
                        }
                        // Playlist listeners are notified for every set, not only for id 1.
                        AudioController.getInstance().notifyPlaylistChanged();
                        ToastUtil.show(context, upRow != 0 ? R.string.set_fav_tips : R.string.list_contains_music);
                    }
                });
            }

        }
    }
}
