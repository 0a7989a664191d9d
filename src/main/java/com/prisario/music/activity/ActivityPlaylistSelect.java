/*
 * Lets the user add a list of songs to one or more playlists. The songs arrive through BundleUtil
 * under "key_select_music" rather than in the Intent, and initView reads them back. loadData then
 * runs a background pass that marks as "disabled" every playlist already holding all of those
 * songs, and the adapter shows the result. The add button writes the songs into the chosen sets on
 * a background task, then returns RESULT_OK and finishes on the UI thread. Songs and selection
 * survive recreation because onSaveInstanceState puts them back into BundleUtil for initView to
 * read.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.PlaylistSelectAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import skin.SkinTheme;

import util.BundleUtil;
import util.ColorUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.TaskExecutor;
import util.ToastUtil;
import util.ViewUtil;

import data.BackgroundTask;
import data.MusicDatabase;

import media.music.app.dialog.MusicSetDialog;

public class ActivityPlaylistSelect extends BaseActivity implements PlaylistSelectAdapter.SelectionListener {
    /**
     * Songs to be added; the list object never changes, and initView clears and refills it from
     * BundleUtil.
     */
    private final List<Music> musics = new ArrayList<>();
    private PlaylistSelectAdapter adapter;
    private View addButton;

    /**
     * Wraps one song in a one-item list and passes request code 0, so the screen opens without a
     * result callback.
     */
    public static void startWithMusic(Activity activity, Music music) {
        ArrayList<Music> list = new ArrayList<>(1);
        list.add(music);
        ActivityPlaylistSelect.start(activity, list, 0);
    }

    /**
     * The set's songs are read from the database off the UI thread, and the activity start is
     * posted back to the UI thread.
     */
    public static void startWithSet(Activity activity, MusicSet set) {
        BackgroundTask.execute(() -> {
            ArrayList<Music> list = MusicDatabase.getInstance().getMusicList(set);
            TaskExecutor.getInstance().runOnUiThread(() -> ActivityPlaylistSelect.start(activity, list, 0));
        });
    }

    /**
     * The songs travel through BundleUtil under the same key initView reads, not as Intent extras;
     * request code 0 means a plain startActivity, any other value means startActivityForResult.
     */
    public static void start(Activity activity, List<Music> musics, int requestCode) {
        Intent intent = new Intent(activity, ActivityPlaylistSelect.class);
        BundleUtil.put("key_select_music", musics);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void loadData() {
        // Hands a copy of the song list to the background load, so loadInBackground iterates a
        // separate list rather than the field.
        executeTask(new ArrayList<>(musics));
    }

    @Override
    protected Object loadInBackground(Object obj) {
        // A set is disabled when its song list containsAll the given songs: with songs A and B, a
        // playlist holding A, B and C is disabled, one holding only A is not; an empty song list
        // makes containsAll true for every set.
        List<Music> albumMusics = (List<Music>) obj;
        List<MusicSet> musicSets = MusicDatabase.getInstance().getMusicSets(true);
        for (MusicSet set : musicSets) {
            if (MusicDatabase.getInstance().getMusicList(set).containsAll(albumMusics)) {
                set.setStatus("disabled");
            }
        }
        return musicSets;
    }

    @Override
    protected void onDataLoaded(Object obj, Object result) {
        // Results that arrive before initView has built the adapter are dropped.
        if (adapter != null) {
            adapter.setSets((List<MusicSet>) result);
        }
    }

    @Override
    public void onEmptyStateChanged(int count) {
        ViewUtil.setVisible(addButton, count == 0);
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // When the text color equals the key color, the icon is tinted text color normally and
        // pressed color when pressed; otherwise it uses pressed color and key color. Returning
        // true marks the tag as handled, and other tags fall through to super.
        if ("selectAll".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    theme.getTextColor() == theme.getKey() ?
                            ColorUtil.createColorStateList(theme.getTextColor(), theme.getPressedColor()) :
                            ColorUtil.createColorStateList(theme.getPressedColor(), theme.getKey()));
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(theme.getKey(), 872415231, 1000.0F));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    // 添加歌单
    public void addSetItem(MusicSet musicSet) {
        if (adapter != null) {
            adapter.addSet(musicSet);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state goes into BundleUtil rather than outState, under the keys initView reads; this
        // relies on the adapter already existing.
        BundleUtil.put("key_select_music", musics);
        BundleUtil.put("key_select_set", adapter.getSelectedSets());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // A null value leaves the current song list as it is.
        Object temp = BundleUtil.get("key_select_music", true);
        if (temp != null) {
            musics.clear();
            musics.addAll((List<Music>) temp);
        }

        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setContentInsetStartWithNavigation(0);
        // a new playlist, made as ActivityAddToPlayList offers it, is listed and checked (addSetItem)
        toolbar.inflateMenu(R.menu.menu_activity_addtolist);
        // Any menu item opens the playlist-creation dialog.
        toolbar.setOnMenuItemClickListener(item -> {
            MusicSetDialog.newInstance(null, 1).show(getSupportFragmentManager(), null);
            return true;
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PlaylistSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);

        addButton = rootView.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(v -> addMusicsToPlaylist());

        // The saved selection is restored before loadData supplies the sets.
        temp = BundleUtil.get("key_select_set", true);
        if (temp != null) {
            adapter.restoreSelected((Set<MusicSet>) temp);
        }

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    private void addMusicsToPlaylist() {
        // Each check shows a toast and stops, so nothing is written without songs and at least one
        // selected playlist.
        if (musics == null || musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }

        // A copy of the selection is taken on the UI thread so the background task works on a
        // fixed list.
        List<MusicSet> selectedSets = new ArrayList<>(adapter.getSelectedSets());
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }

        BackgroundTask.execute(() -> {
            boolean result = MusicDatabase.getInstance().addToSets(musics, selectedSets);

            // When the selection includes the set equal to new MusicSet(1), each song's state is
            // set to 1 and the updated songs are passed to the audio controller.
            if (selectedSets.contains(new MusicSet(1))) {
                for (Music music : musics) {
                    music.setState(1);
                }
                AudioController.getInstance().updateMusics(musics);
            }

            runOnUiThread(() -> {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                AudioController.getInstance().notifyPlaylistChanged();
                // The toast reports success when addToSets returned true, otherwise
                // list_contains_music.
                ToastUtil.show(ActivityPlaylistSelect.this, result ? R.string.succeed : R.string.list_contains_music);
            });
        });
    }
}
