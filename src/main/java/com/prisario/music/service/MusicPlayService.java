package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.ScreenOnReceiverManager;
import app.color.MusicPreferences;
import app.player.control.EqualizerController;
import app.widget.MediaSessionManager;

import com.prisario.music.entity.Music;

import notification.LegacyNotifier;
import notification.MusicNotificationContent;
import notification.MusicNotifier;

import util.AppConfig;

/**
 * Keeps the app alive while music plays: shows the playback notification (in the foreground while
 * playing) and runs the notification's buttons.
 */
public class MusicPlayService extends Service {
    private static final int NOTIFICATION_ID = 123321469;
    private static boolean running;
    private MusicNotifier notifier;
    // a start by startForegroundService must reach the foreground once, even if the music paused meanwhile
    private boolean inForegroundOnce;

    public static boolean isRunning() {
        return running;
    }

    /** Sends an action to the service; starts it only when music plays (it then has something to show). */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        try {
            if (running) {
                context.startService(intent);
            } else if (AudioController.getInstance().isPlaying()) {
                ContextCompat.startForegroundService(context, intent);
            }
        } catch (Exception e) {
            AppConfig.logError("MusicPlayService", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(LegacyNotifier.CHANNEL_ID,
                    getString(R.string.notify_channel_playback), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        notifier = createNotifier();
    }

    private MusicNotifier createNotifier() {
        boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        return MusicNotifier.create(this, darkMode);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        AudioController controller = AudioController.getInstance();
        if ("opraton_action_exit".equals(action)) {
            exit();
            return START_NOT_STICKY;
        } else if ("music_action_play_pause".equals(action)) {
            controller.playOrPause();
        } else if ("music_action_next".equals(action)) {
            controller.playNext();
        } else if ("music_action_previous".equals(action)) {
            controller.playPrevious();
        } else if ("music_action_stop".equals(action)) {
            controller.stop();
        } else if ("opraton_action_change_favourite".equals(action)) {
            controller.toggleFavorite(controller.getCurrentMusic());
        } else if ("ACTION_DESK_LRC_LOCK".equals(action)) {
            MusicPreferences.getInstance().setDeskLrcLock(!MusicPreferences.getInstance().isDeskLrcLock());
        } else if (WidgetEqualizerFactory.ACTION_SELECT_EFFECT.equals(action)) {
            EqualizerController.getInstance().getEffectManager().selectEffectAt(intent.getIntExtra("music_action_data", -1));
        } else if ("ACTION_NOTIFICATION_STYLE".equals(action)) {
            notifier.cancel();
            notifier = createNotifier();
        }
        updateNotification();
        return START_NOT_STICKY;
    }

    // Posts the notification of the current music: in the foreground while it plays.
    private void updateNotification() {
        AudioController controller = AudioController.getInstance();
        Music music = controller.getCurrentMusic();
        boolean playing = controller.isPlaying();
        ScreenOnReceiverManager.getInstance().setLockEnabled(playing);
        MediaSessionManager.getInstance().updateMetadata(music, null);
        Notification notification = notifier.build(new MusicNotificationContent(music, playing, null));
        if (playing || !inForegroundOnce) {
            inForegroundOnce = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        if (!playing) {
            // paused: the notification stays but may be swiped away
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            notifier.show(new MusicNotificationContent(music, false, null));
        }
    }

    private void exit() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        notifier.cancel();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        running = false;
        notifier.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
