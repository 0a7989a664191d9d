/*
 * Wraps the shared LegacyNotifier builder in a MediaStyle, linked to the app's media session when
 * one exists.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.app.NotificationCompat.MediaStyle;

import app.widget.MediaSessionManager;

/**
 * A media-style notification tied to the media session (Android 8 and later).
 */
public class ModernNotifier extends LegacyNotifier {

    public ModernNotifier(Context context, boolean darkMode) {
        super(context, darkMode);
    }

    @Override
    public Notification build(NotificationContent content) {
        // Indices 0, 1 and 2 are previous, play/pause and next, in the order createBuilder adds
        // them.
        MediaStyle mediaStyle = new MediaStyle().setShowActionsInCompactView(0, 1, 2);
        MediaSessionCompat session = MediaSessionManager.getInstance().getMediaSession();
        // Without a session the media style is still applied, just not linked to any session.
        if (session != null) {
            mediaStyle.setMediaSession(session.getSessionToken());
        }
        return createBuilder(content, createStyle(content.getCallback(0)))
                .setStyle(mediaStyle)
                .build();
    }
}
