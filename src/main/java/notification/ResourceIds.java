package notification;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * Art of the playback notification and media session.
 */
public final class ResourceIds {
    /** Default album art on a dark background. */
    public static final int textColorDark = R.drawable.notify_default_album_night;
    /** Default album art on a light background. */
    public static final int textColorLight = R.drawable.notify_default_album;
    /** Largest album art edge handed to the media session. */
    public static final int maxArtSize = 1024;

    private ResourceIds() {
    }
}
