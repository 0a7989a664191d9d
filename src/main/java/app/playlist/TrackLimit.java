package app.playlist;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

/** How many songs the recently added, recently played and most played lists hold. */
public abstract class TrackLimit {
    public static final int DEFAULT_LIMIT = 100;
    private static final String KEY = "playlist_track_limit";

    /** Sent to the screens after the limit has been changed. */
    public static class ChangeEvent {
    }

    public static int getLimit() {
        return MusicPreferences.getInstance().getInt(KEY, DEFAULT_LIMIT);
    }

    public static void setLimit(int limit) {
        MusicPreferences.getInstance().putInt(KEY, limit);
    }

    /** The limit as a song count, for the settings item. */
    public static String getTips(Context context) {
        int limit = getLimit();
        return context.getResources().getQuantityString(R.plurals.plurals_song, limit, limit);
    }
}
