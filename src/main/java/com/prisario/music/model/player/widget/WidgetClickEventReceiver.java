/*
 * Dispatches broadcasts from the home-screen widget to the shared AudioController: play/pause,
 * previous, next, the play-mode changes, toggling a favourite and jumping to a queue position.
 * Each action string maps to one controller call, and any other action is ignored.
 */
package com.prisario.music.model.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.audio.controller.AudioController;

import com.prisario.music.entity.Music;

import app.playmode.PlayModes;

import util.AppConfig;

public class WidgetClickEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppConfig.DEBUG) {
            Log.e("tester", "onReceive :" + action);
        }
        // The constant is the receiver of equals, so a broadcast with no action falls through
        // every branch without throwing.
        if ("music_action_play_pause".equals(action)) {
            AudioController.getInstance().playOrPause();
        } else if ("music_action_previous".equals(action)) {
            AudioController.getInstance().playPrevious();
        } else if ("music_action_next".equals(action)) {
            AudioController.getInstance().playNext();
        } else if ("opraton_action_change_mode".equals(action)) {
            AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
        } else if ("ACTION_MODE_RANDOM".equals(action)) {
            AudioController.getInstance().setAudioMode(PlayModes.toggleShuffle());
        } else if ("ACTION_MODE_LOOP".equals(action)) {
            AudioController.getInstance().setAudioMode(PlayModes.cycleRepeat());
        } else if ("opraton_action_change_favourite".equals(action)) {
            // When the intent carries no track, the favourite toggle applies to whatever the
            // controller is playing now.
            Music music = (Music) intent.getParcelableExtra("music_action_data");
            if (music == null) {
                music = AudioController.getInstance().getCurrentMusic();
            }
            AudioController.getInstance().toggleFavorite(music);
        } else if ("music_action_change_music2".equals(action)) {
            // -1 is the default, so an intent without the extra is treated as missing and skipped.
            int position = intent.getIntExtra("music_action_data", -1);
            // Positions at or past the end of the queue are dropped; for example, with a queue of
            // 5, position 5 does nothing and position 4 is accepted.
            if (position != -1 && position < AudioController.getInstance().getQueueSize()) {
                AudioController.getInstance().setMusicList(null, position);
            }
        }
    }
}
