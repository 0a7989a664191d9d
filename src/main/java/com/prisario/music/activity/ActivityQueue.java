/*
 * Shows the play queue together with a player banner and, when opened from MusicPlayActivity,
 * draws the current song's album art as the background. start stores the caller's class name in
 * the intent, and initView compares it with MusicPlayActivity to set fromMusicPlay. Fragments are
 * added only on a fresh create, and onMusicChanged is then called once with the current song so
 * the background is drawn right away.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MaskImageView;

import picker.IntentUtil;

import image.AlbumArtLoader;

import player.ui.PlayPagerFragment;
import player.ui.QueueFragment;

import util.DimenUtil;
import util.StatusBarUtil;

public class ActivityQueue extends BaseActivity {
    private boolean fromMusicPlay;
    private MaskImageView skinView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ActivityQueue.class);
        intent.putExtra("from_class", activity.getClass().getName());
        DimenUtil.startActivityWithAnim(activity, intent);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // The album-art background is loaded only when the queue was opened from the player
        // screen.
        if (fromMusicPlay && skinView != null) {
            AlbumArtLoader.loadBackground(skinView, music);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        String fromClass = IntentUtil.getExtras(getIntent()).getString("from_class");
        fromMusicPlay = MusicPlayActivity.class.getName().equals(fromClass);
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        skinView = rootView.findViewById(R.id.music_play_skin);
        if (fromMusicPlay) {
            skinView.setTag(null);
        } else {
            // Otherwise the skin view's mask color is set to 0.
            skinView.setMaskColor(0);
        }
        // On recreation the fragment manager restores both fragments, so they are added only the
        // first time.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, QueueFragment.newInstance(), QueueFragment.class.getName())
                    .replace(R.id.main_fragment_banner, PlayPagerFragment.newInstance(fromClass), PlayPagerFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // Draws the background for the song already playing, since no change event arrives for it.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue;
    }
}
