/*
 * Supplies a playing track's text, icons and PendingIntents to notification builders through
 * NotificationContent. Most action intents target MusicPlayService with an action string and the
 * app's own package, so a tap goes to the service; the content intent instead opens an activity.
 * All state is fixed at construction: the track, the playing flag, the flag returned by
 * isFavourite, and a callback.
 */
package notification;

import app.color.AppActions;
import app.color.MusicPreferences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import m6.Callback;

import util.BundleUtil;

import v5.ListItemSize;

/**
 * 播放音乐状态信息, 用于显示播放通知
 */
public class MusicNotificationContent implements NotificationContent {

    private Music music;
    private boolean playing;
    private boolean favourite;
    private Callback callback;

    /**
     * This form derives the isFavourite flag from preferences rather than from the track: it is
     * true only when desktop lyrics are shown and the desktop lyrics lock is set.
     */
    public MusicNotificationContent(Music music, boolean playing, Callback callback) {
        this(music, playing, MusicPreferences.getInstance().isShowDesktopLyrics() && MusicPreferences.getInstance().isDeskLrcLock(), callback);
    }

    public MusicNotificationContent(Music music, boolean playing, boolean favourite, Callback callback) {
        this.music = music;
        this.playing = playing;
        this.favourite = favourite;
        this.callback = callback;
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.notify_icon;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public PendingIntent getNextPendingIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_next");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        // The request code is the current time cast to int, so calls made at different moments
        // usually get different codes instead of matching an earlier PendingIntent by code; the
        // flags come from BundleUtil.pendingIntentFlags.
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public PendingIntent getPreviousPendingIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_previous");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public boolean isFavourite() {
        return this.favourite;
    }

    /**
     * The size argument is ignored; only the night flag picks between the two default album
     * drawables.
     */
    @Override
    public int getAlbumIcon(int size, boolean night) {
        if (night) {
            return R.drawable.notify_default_album_night;
        }
        return R.drawable.notify_default_album;
    }

    @Override
    public String getTitle() {
        return music.getTitle();
    }

    @Override
    public String getArtist() {
        return music.getArtist();
    }

    @Override
    public PendingIntent getFavouritePendingIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("opraton_action_change_favourite");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public PendingIntent getPlayPausePendingIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_play_pause");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public String getAlbum() {
        return music.getAlbum();
    }

    @Override
    public PendingIntent getContentIntent(Context context) {
        // A launcher MAIN intent with the extra hideEnterAd set to true; the target activity
        // depends on whether MusicUtil.isSpecialMusic accepts the track.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.putExtra("hideEnterAd", true);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(context, MusicUtil.isSpecialMusic(music) ? ListItemSize.getSpecialActivityClass() : ListItemSize.getMainActivityClass());
        intent.setFlags(270532640);
        // Unlike the service actions, this uses PendingIntent.getActivity directly, with the same
        // clock-based request code.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public PendingIntent getDeskLrcLockIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("ACTION_DESK_LRC_LOCK");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    @Override
    public boolean isLiked() {
        // Reports the track's isActive state, which is separate from the isFavourite flag given at
        // construction.
        return music.isActive();
    }

    @Override
    public Callback getCallback(int size) {
        // The size argument is ignored; the constructor's callback is returned for every size.
        return callback;
    }

    @Override
    public PendingIntent getStopPendingIntent(Context context) {
        // Stop follows the same service-intent pattern as next, previous, play/pause, favourite
        // and lock.
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_stop");
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return AppActions.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }
}
