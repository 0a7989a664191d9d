/*
 * Single broadcast receiver that turns audio output events into playback actions. register
 * subscribes it to becoming-noisy, wired headset plug and bluetooth A2DP connection broadcasts,
 * then reads the present bluetooth state; unregister undoes it, and the registered flag keeps both
 * from running twice. onReceive pauses or plays the AudioController as the user's preferences
 * allow and reports bluetooth connect and disconnect to MediaSessionManager.
 */
package com.prisario.music.model.player.module;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.widget.MediaSessionManager;

import util.AppContext;
import util.DimenUtil;

/**
 * Follows wired and bluetooth headsets: pauses when they go, plays when they come (as the settings say).
 */
public class HeadsetPlugController extends BroadcastReceiver {
    /**
     * Created on the first getInstance call.
     */
    private static HeadsetPlugController instance;
    /**
     * Android throws when an unregistered receiver is unregistered, so this flag keeps repeated
     * register or unregister calls harmless.
     */
    private boolean registered;

    public static HeadsetPlugController getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    instance = new HeadsetPlugController();
                }
            }
        }
        return instance;
    }

    private HeadsetPlugController() {
    }

    public void register() {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            DimenUtil.registerReceiver(AppContext.getInstance().getContext(), this, filter, true);
            // The connection broadcast only reports later changes, so the current bluetooth state
            // is read once at registration.
            updateState();
        }
    }

    public void unregister() {
        if (registered) {
            registered = false;
            AppContext.getInstance().getContext().unregisterReceiver(this);
        }
    }

    /** Reads whether a bluetooth output is connected now. */
    public void updateState() {
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // A missing audio manager counts as not connected.
        MediaSessionManager.getInstance().setCarBluetoothConnected(audioManager != null && audioManager.isBluetoothA2dpOn());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MusicPreferences preferences = MusicPreferences.getInstance();
        AudioController controller = AudioController.getInstance();
        // Sent when output is about to fall back to the speaker, such as a headset being pulled
        // out; it only pauses when the setting is on and music is playing.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            if (preferences.isHeadsetOutStop() && controller.isPlaying()) {
                controller.pause();
            }
        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // the sticky broadcast of the current state is not a plug-in
            if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 1
                    && preferences.isHeadsetInPlay() && !controller.isPlaying()) {
                // Reached only for a live plug event whose state extra is 1, with the play-on-plug
                // setting on and nothing playing.
                controller.play();
            }
        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing state extra reads as disconnected and so takes the pause branch below.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // Connecting and disconnecting states match neither branch and are ignored.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                MediaSessionManager.getInstance().setCarBluetoothConnected(true);
                // Connection is reported to the media session first, whether or not auto start is
                // on.
                if (preferences.isBluetoothAutoStart() && !controller.isPlaying()) {
                    controller.play();
                }
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                MediaSessionManager.getInstance().setCarBluetoothConnected(false);
                if (preferences.isBluetoothAutoStop() && controller.isPlaying()) {
                    controller.pause();
                }
            }
        }
    }
}
