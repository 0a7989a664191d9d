/*
 * Writes lyric text to the lyric file of the track held by an ActivityLrcNetSearch, off the UI
 * thread, then finishes that activity on success or shows a failure toast.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import lyric.LyricLoader;
import text.TextLayoutUtils;

import util.ToastUtil;

class LrcSearchTask implements Runnable {

    final ActivityLrcNetSearch activity;
    final String query;

    LrcSearchTask(ActivityLrcNetSearch activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        final Music music = activity.music;
        // The path is resolved from the track and its title.
        final String path = TextLayoutUtils.resolveLyricPath(music, music.getTitle());
        final boolean success = TextLayoutUtils.writeLyric(query, path);
        activity.runOnUiThread(() -> {
            if (success) {
                LyricLoader.saveLyric(music, path);
                // RESULT_OK, with an empty intent, is set only when the caller asked for a result
                // through KEY_RESULT.
                if (activity.resultRequested) {
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
            } else {
                ToastUtil.show(activity, R.string.save_lyric_failed);
            }
        });
    }
}
