/*
 * Receives media-button broadcasts and turns each first key-down into a playback command on the
 * AudioController singleton, but only while the headset-control preference allows it. The headset
 * hook and play/pause keys share one click counter. Each press restarts a 400 ms timer on the
 * main-thread handler, and when the timer fires, or at the third press, the count picks
 * play/pause, next or previous. The counter, handler and runnable are static, so onReceive and
 * direct callers of handleIntent feed the same click sequence.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;

/**
 * Media buttons of headsets and the media session: play / pause, next, previous, stop.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Window in milliseconds within which another press joins the current click sequence instead
     * of starting a new one.
     */
    private static final long MULTI_CLICK_DELAY = 400L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Presses counted since the runnable last ran; the runnable resets it to 0 before acting.
     */
    private static int clicks;
    private static final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is read and cleared before the command runs, so the next press starts a
            // fresh sequence whatever the command does.
            int count = clicks;
            clicks = 0;
            if (count == 1) {
                AudioController.getInstance().playOrPause();
            } else if (count == 2) {
                AudioController.getInstance().playNext();
            } else if (count >= 3) {
                AudioController.getInstance().playPrevious();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    public static void handleIntent(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                || !MusicPreferences.getInstance().isHeadsetControlAllow()) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first key-down of a press counts: key-up events and auto-repeats of a held
        // button are dropped, so one physical press adds one click.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                togglePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                AudioController.getInstance().play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                AudioController.getInstance().pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                AudioController.getInstance().playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                AudioController.getInstance().playPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                AudioController.getInstance().stop();
                break;
        }
    }

    /** One press plays or pauses; two presses in a row play the next song, three the previous one. */
    public static void togglePlayPause() {
        clicks++;
        // Each press cancels the pending run, so the timer restarts from the latest press; presses
        // at 0 ms and 300 ms give a count of 2 and play the next song at 700 ms.
        handler.removeCallbacks(clickRunnable);
        // At three presses no further press can change the outcome, because every count from 3 up
        // means previous, so it runs at once without waiting.
        if (clicks >= 3) {
            clickRunnable.run();
        } else {
            handler.postDelayed(clickRunnable, MULTI_CLICK_DELAY);
        }
    }
}
