/*
 * Reads and sets the music stream's volume through the system audio manager and passes every
 * change to registered listeners. Changes made through setVolume notify listeners directly.
 * Changes made elsewhere reach them through a volume-change broadcast receiver, which is
 * registered only while at least one listener exists.
 */
package app.audio.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;
import util.DimenUtil;

/**
 * The music stream's volume, and listeners told when it changes (by the app or the volume keys).
 */
public class VolumeController {
    private static VolumeController instance;
    private final AudioManager audioManager;
    private final List<VolumeListener> listeners = new ArrayList<>();
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast covers every stream, so only music-stream changes are passed on.
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                notifyListeners();
            }
        }
    };

    public interface VolumeListener {
        void syncVolumeProgress();
    }

    public static VolumeController getInstance() {
        if (instance == null) {
            synchronized (VolumeController.class) {
                if (instance == null) {
                    instance = new VolumeController();
                }
            }
        }
        return instance;
    }

    private VolumeController() {
        audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners from inside its
        // callback.
        for (VolumeListener listener : new ArrayList<>(listeners)) {
            listener.syncVolumeProgress();
        }
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // Clamps the value to 0..max and passes no flags, so the system shows no volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
        notifyListeners();
    }

    /** Sets the volume as a part (0 to 1) of the maximum. */
    public void setVolume(float ratio) {
        // Rounds to the nearest step; for example, half of a 15-step maximum gives 8.
        setVolume(Math.round(ratio * getMaxVolume()));
    }

    public void addListener(VolumeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // The receiver is registered with the first listener and unregistered in
            // removeListener when the last one leaves. Adding the same listener twice is ignored.
            if (listeners.size() == 1) {
                DimenUtil.registerReceiver(AppContext.getInstance().getContext(), volumeReceiver,
                        new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), false);
            }
        }
    }

    public void removeListener(VolumeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppContext.getInstance().getContext().unregisterReceiver(volumeReceiver);
        }
    }
}
