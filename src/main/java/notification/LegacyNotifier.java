/*
 * Fills a NotificationCompat builder from a NotificationContent and a NotificationStyle.
 * Subclasses call the protected createBuilder and add their own colour or media style before
 * build. The order of the actions matters: previous, play/pause, next and close take indices 0 to
 * 3, which ModernNotifier's compact view refers to. The lock button comes last, and only while
 * desktop lyrics are on.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

/**
 * A plain notification: title, artist, album art and the previous / play / next / close buttons, and while desktop
 * lyrics are shown the button that locks or unlocks them.
 */
public class LegacyNotifier extends MusicNotifier {
    /**
     * Every notification built through createBuilder uses this channel id.
     */
    public static final String CHANNEL_ID = "music_play";

    public LegacyNotifier(Context context, boolean darkMode) {
        super(context, darkMode);
    }

    protected NotificationCompat.Builder createBuilder(NotificationContent content, NotificationStyle style) {
        // The platform's large icon width is the size handed to getAlbumIcon; its night flag is
        // the inverse of style.light.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        boolean playing = content.isPlaying();
        // The notification stays ongoing only while music plays. Once paused it can be swiped
        // away, which fires the same stop intent as the close button. setOnlyAlertOnce keeps
        // rebuilt notifications from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(content.getSmallIcon())
                .setContentTitle(content.getTitle())
                .setContentText(content.getArtist())
                .setSubText(content.getAlbum())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), content.getAlbumIcon(size, !style.light)))
                .setContentIntent(content.getContentIntent(context))
                .setDeleteIntent(content.getStopPendingIntent(context))
                .setOngoing(playing)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(R.drawable.vector_notify_previous, context.getString(R.string.notify_previous), content.getPreviousPendingIntent(context))
                .addAction(playing ? R.drawable.vector_notify_pause : R.drawable.vector_notify_play,
                        context.getString(playing ? R.string.notify_pause : R.string.notify_play), content.getPlayPausePendingIntent(context))
                .addAction(R.drawable.vector_notify_next, context.getString(R.string.notify_next), content.getNextPendingIntent(context))
                .addAction(R.drawable.vector_notify_close, context.getString(R.string.stop), content.getStopPendingIntent(context));
        if (MusicPreferences.getInstance().isShowDesktopLyrics()) {
            boolean locked = MusicPreferences.getInstance().isDeskLrcLock();
            // The label names the action the button will take: unlock while the lyrics are locked,
            // lock otherwise.
            builder.addAction(R.drawable.vector_notify_desk_lrc_lock, context.getString(locked ? R.string.desk_lrc_unlock
                    : R.string.desk_lrc_lock), content.getDeskLrcLockIntent(context));
        }
        return builder;
    }

    @Override
    public Notification build(NotificationContent content) {
        return createBuilder(content, createStyle(content.getCallback(0))).build();
    }
}
