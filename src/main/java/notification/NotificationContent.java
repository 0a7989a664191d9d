/*
 * Supplies the texts, playback state and PendingIntents that the notifiers read while building a
 * playback notification.
 */
package notification;

import android.app.PendingIntent;
import android.content.Context;

import m6.Callback;

/**
 * What a playback notification shows and the intents of its buttons.
 */
public interface NotificationContent {

    int getSmallIcon();

    String getTitle();

    String getArtist();

    String getAlbum();

    /**
     * Returns a drawable resource id that LegacyNotifier decodes. The size is the platform's large
     * icon width, and night is true when the style is not light.
     */
    int getAlbumIcon(int size, boolean night);

    Callback getCallback(int size);

    boolean isPlaying();

    boolean isFavourite();

    boolean isLiked();

    PendingIntent getContentIntent(Context context);

    PendingIntent getPlayPausePendingIntent(Context context);

    PendingIntent getNextPendingIntent(Context context);

    PendingIntent getPreviousPendingIntent(Context context);

    PendingIntent getFavouritePendingIntent(Context context);

    PendingIntent getStopPendingIntent(Context context);

    PendingIntent getDeskLrcLockIntent(Context context);
}
