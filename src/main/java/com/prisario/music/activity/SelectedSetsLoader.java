/*
 * Loads the songs of a copied selection on a pool thread, passing isAdd through to MusicUtil. An
 * empty result shows a toast; otherwise MenuActionRunnable takes the songs to the activity on the
 * UI thread.
 */
package com.prisario.music.activity;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import java.util.List;

import util.ToastUtil;

class SelectedSetsLoader implements Runnable {
    final ActivityPlaylistEdit activity;
    final boolean isAdd;
    final List sets;
    final View view;

    SelectedSetsLoader(ActivityPlaylistEdit activityPlaylistEdit, List list, boolean isAdd, View view2) {
        this.activity = activityPlaylistEdit;
        this.sets = list;
        this.isAdd = isAdd;
        this.view = view2;
    }

    @Override
    public void run() {
        List songsFromSets = MusicUtil.getSongsFromSets(this.sets, this.isAdd);
        if (songsFromSets.isEmpty()) {
            ToastUtil.show(this.activity, R.string.select_musics_empty);
            return;
        }
        // The view is kept only so that its id can pick the action later.
        this.activity.runOnUiThread(new MenuActionRunnable(this, songsFromSets));
    }
}
