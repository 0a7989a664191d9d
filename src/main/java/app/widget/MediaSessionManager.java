/*
 * Keeps one MediaSessionCompat per process, created lazily by ensureSession. It feeds the session
 * track metadata and playback state, and routes the session's transport callbacks and custom
 * actions to AudioController. playerState is 0 when no session exists, 1 when the session is ready
 * and 2 after creation failed; only 1 lets updates through, and a failure is not retried. When a
 * car Bluetooth connection is flagged and the lyric option is on, LyricLoader fetches lyrics and
 * the metadata title follows the current lyric line.
 */
package app.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import lrc.LrcSource;
import lyric.LyricLoader;
import app.lyric.LyricSessionListener;
import app.lyric.LyricTarget;
import util.AppConfig;
import util.AppContext;
import util.BundleUtil;
import util.SdkVersion;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;

import java.lang.ref.SoftReference;

import notification.ResourceIds;

public class MediaSessionManager implements LyricSessionListener {
    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile MediaSessionManager instance;

    private boolean bluetoothLyricEnabled;
    private boolean carBluetoothConnected = false;
    private long carConnectedTime;
    private MediaSessionCompat mediaSession;
    private final MediaSessionCompat.Callback sessionCallback =
            new MediaSessionCompat.Callback() {
                // Hands media button intents to MediaButtonReceiver. It always returns true,
                // reporting the event as handled even when there is no application context, so the
                // callback's default key handling does not also run.
                @Override
                public boolean onMediaButtonEvent(Intent intent) {
                    Application application =
                            AppContext.getInstance().getContext();
                    if (application != null) {
                        MediaButtonReceiver.handleIntent(application, intent);
                    }
                    return true;
                }

                @Override
                public void onPause() {
                    AudioController.getInstance().pause();
                }

                @Override
                public void onSkipToNext() {
                    AudioController.getInstance().playNext();
                }

                @Override
                public void onSkipToPrevious() {
                    AudioController.getInstance().playPrevious();
                }

                @Override
                public void onPlay() {
                    if (AppConfig.DEBUG) {
                        AppConfig.log("MediaSessionCompat", "onPlay :");
                    }
                    AudioController.getInstance().play();
                }

                @Override
                public void onSeekTo(long position) {
                    AudioController.getInstance().seekTo((int) position, false);
                }

                @Override
                public void onCustomAction(String action, Bundle extras) {
                    // The favorite and unfavorite actions both toggle the current track; which of
                    // the two a controller shows depends on currentStateBuilder.
                    if ("com.prisario.music.action.FAVORITE".equals(action) || "com.prisario.music.action.UNFAVORITE".equals(action)) {
                        AudioController.getInstance().toggleFavorite(AudioController.getInstance().getCurrentMusic());
                    } else if ("com.prisario.music.action.STOP".equals(action)) {
                        AudioController.getInstance().stop();
                    }
                }
            };
    /**
     * Holds the default album art softly, so the system can reclaim it under memory pressure and
     * getDefaultBitmap decodes it again.
     */
    private SoftReference cachedAlbumArt;
    private final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
    /**
     * The two builders differ only in the custom actions the constructor adds: this one offers the
     * favorite action and the other the unfavorite action, and both offer stop. updateMetadata
     * picks between them from the track's isActive.
     */
    private final PlaybackStateCompat.Builder favoriteStateBuilder = new PlaybackStateCompat.Builder().setActions(823);
    private final PlaybackStateCompat.Builder unfavoriteStateBuilder = new PlaybackStateCompat.Builder().setActions(823);
    private PlaybackStateCompat.Builder currentStateBuilder;
    /**
     * Session lifecycle: 0 not created or released, 1 created, 2 creation threw.
     */
    private int playerState;

    private LyricTarget currentTarget;
    private LrcSource currentLrc;
    private int playState;
    /**
     * Last position passed to setProgress. It is reused whenever the playback state or a lyric
     * line is sent again.
     */
    private long progressPosition;

    private MediaSessionManager() {
        // Custom actions are only added on Lollipop and later; on earlier versions both builders
        // carry only the base actions.
        if (SdkVersion.isAtLeastLollipop()) {
            favoriteStateBuilder.addCustomAction("com.prisario.music.action.FAVORITE", "FAVORITE", R.drawable.vector_notify_favorite)
                    .addCustomAction("com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
            unfavoriteStateBuilder.addCustomAction("com.prisario.music.action.UNFAVORITE", "FAVORITE", R.drawable.vector_notify_unfavorite)
                    .addCustomAction("com.prisario.music.action.STOP", "STOP", R.drawable.vector_notify_close);
        }
        // Uses the unfavorite actions until updateMetadata sees the first track.
        this.currentStateBuilder = this.unfavoriteStateBuilder;
        this.bluetoothLyricEnabled = MusicPreferences.getInstance().getBoolean("bluetooth_lyric", true);
    }

    /**
     * Creates the session at most once, under the class lock. With no application context yet it
     * returns with state 0, so a later call tries again. An exception sets state 2, which stops
     * further attempts.
     */
    private void ensureSession() {
        if (this.playerState == 0) {
            synchronized (MediaSessionManager.class) {
                if (this.playerState == 0) {
                    try {
                        Context application = AppContext.getInstance().getContext();
                        if (application == null) {
                            return;
                        }
                        ComponentName componentName = new ComponentName(application, MediaButtonReceiver.class);
                        Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                        intent.setComponent(componentName);
                        this.mediaSession = new MediaSessionCompat(application, application.getPackageName() + ".MUSIC", componentName, PendingIntent.getBroadcast(application, 0, intent, BundleUtil.pendingIntentFlags()));
                        this.mediaSession.setCallback(this.sessionCallback);
                        this.mediaSession.setFlags(3);
                        this.playerState = 1;
                    } catch (Exception e) {
                        this.playerState = 2;
                    }
                }
            }
        }
    }

    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (MediaSessionManager.class) {
                if (instance == null) {
                    instance = new MediaSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached default art, decoding notify_default_album again when the soft reference
     * was cleared or the bitmap was recycled.
     */
    private Bitmap getDefaultBitmap() {
        SoftReference softReference = this.cachedAlbumArt;
        Bitmap bitmap = softReference == null ? null : (Bitmap) softReference.get();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.drawable.notify_default_album);
            this.cachedAlbumArt = new SoftReference(bitmap);
        }
        return bitmap;
    }

    /**
     * Returns true only when it has sent a new title and playback state; on false, callers send
     * the playback state themselves. It needs the lyric option, a car connection, a ready session,
     * loaded lyrics and a current target. Without force, it also skips when the line index has not
     * changed. The lyric line is shown only when state is STATE_PLAYING's value 3 and a line was
     * found. Index -1, such as a position before the first timed line, shows the track title
     * instead.
     */
    private boolean updateCurrentLine(int position, int state, boolean force) {
        if (!this.bluetoothLyricEnabled || !this.carBluetoothConnected || this.playerState != 1) {
            return false;
        }
        LrcSource lrcSource = this.currentLrc;
        if (lrcSource == null || this.currentTarget == null) {
            return false;
        }
        int findLineIndex = lrcSource.findLineIndex(position);
        if (!force && this.currentLrc.getCurrentIndex() == findLineIndex) {
            return false;
        }
        this.currentLrc.setCurrentIndex(findLineIndex);
        updateTitle(this.bluetoothLyricEnabled && this.carBluetoothConnected && findLineIndex != -1 && state == 3 ? this.currentLrc.getLine(findLineIndex).getText() : this.currentTarget.getTitle());
        return true;
    }

    /**
     * Changes only the title in the shared metadata builder, so artist, album and art from the
     * last updateMetadata are kept. It then sends the playback state again, stamped with the
     * current time.
     */
    private void updateTitle(String str) {
        try {
            if (this.playerState == 1) {
                metadataBuilder.putString("android.media.metadata.TITLE", str);
                mediaSession.setMetadata(metadataBuilder.build());
                // Speed 0 tells controllers not to advance the position on their own between
                // updates.
                currentStateBuilder.setState(this.playState, this.progressPosition, 0.0f, System.currentTimeMillis());
                mediaSession.setPlaybackState(currentStateBuilder.build());
            }
        } catch (Exception e) {
            AppConfig.logError(getClass().getSimpleName(), e);
        }
    }

    private void updatePlaybackState() {
        try {
            if (this.playerState == 1) {
                this.currentStateBuilder.setState(this.playState, this.progressPosition, 0.0f, System.currentTimeMillis());
                this.mediaSession.setPlaybackState(this.currentStateBuilder.build());
            }
        } catch (Exception e) {
            AppConfig.logError(getClass().getSimpleName(), e);
        }
    }

    @Override
    public boolean shouldShow(Context context) {
        return false;
    }

    public MediaSessionCompat getMediaSession() {
        ensureSession();
        return this.mediaSession;
    }

    /**
     * Holds back metadata for 2000 ms after a car Bluetooth connection unless bluetooth auto start
     * is on. For example, connected at 10000 ms and checked at 11500 ms gives 1500, which is not
     * over 2000, so the result is false.
     */
    public boolean canUpdateMetadata() {
        if (MusicPreferences.getInstance().isBluetoothAutoStart())
            return true;
        return !this.carBluetoothConnected || SystemClock.elapsedRealtime() - this.carConnectedTime > 2000;
    }

    public boolean isActive() {
        return playerState == 1;
    }

    /**
     * The connection time is refreshed on every call, even when the flag does not change. Lyrics
     * are loaded, or the track title restored, only when the flag actually changes.
     */
    public void setCarBluetoothConnected(boolean connected) {
        AppConfig.log("MediaSessionManager", "setCarBluetoothConnected:" + connected);
        if (connected) {
            this.carConnectedTime = SystemClock.elapsedRealtime();
        } else {
            this.carConnectedTime = 0;
        }
        if (this.carBluetoothConnected != connected) {
            this.carBluetoothConnected = connected;
            if (this.bluetoothLyricEnabled && connected && this.currentTarget != null) {
                LyricLoader.loadLyric(this.currentTarget, this);
            } else if (this.currentTarget != null) {
                updateTitle(this.currentTarget.getTitle());
            }
        }
    }

    /**
     * With the option on, a car connected and a current target, lyrics are loaded; otherwise, if
     * there is a target, the track title is put back.
     */
    public void setBluetoothLyricEnabled(boolean enabled) {
        this.bluetoothLyricEnabled = enabled;
        if (enabled && this.carBluetoothConnected && this.currentTarget != null) {
            LyricLoader.loadLyric(this.currentTarget, this);
        } else if (this.currentTarget != null) {
            updateTitle(this.currentTarget.getTitle());
        }
    }

    public void updateMetadata(Music music, Bitmap bitmap) {
        // The action set is chosen before the session check, so the next playback state sent uses
        // it even if the session is not ready yet.
        this.currentStateBuilder = music.isActive() ? this.favoriteStateBuilder : this.unfavoriteStateBuilder;
        ensureSession();
        if (this.playerState == 1) {
            try {
                // Missing art falls back to the default bitmap. Art wider or taller than
                // ResourceIds.maxArtSize is dropped, and null is sent for ALBUM_ART.
                if (bitmap == null) {
                    bitmap = getDefaultBitmap();
                }
                if (bitmap != null) {
                    if (!bitmap.isRecycled() && (bitmap.getWidth() > ResourceIds.maxArtSize || bitmap.getHeight() > ResourceIds.maxArtSize)) {
                        bitmap = null;
                    }
                }
                metadataBuilder.putString("android.media.metadata.TITLE", music.getTitle())
                        .putString("android.media.metadata.ARTIST", music.getArtist())
                        .putString("android.media.metadata.ALBUM", music.getAlbum())
                        .putLong("android.media.metadata.DURATION", music.getTrackNumber())
                        .putString("android.media.metadata.GENRE", music.getGenres())
                        .putBitmap("android.media.metadata.ALBUM_ART", bitmap);
                this.mediaSession.setMetadata(metadataBuilder.build());
                if (AppConfig.DEBUG) {
                    Log.e("MediaSessionManager", "setRemote");
                }
            } catch (Exception e) {
                AppConfig.logError(getClass().getName(), e);
            }
            // A new lyric target is built on each call, but the loaded lyrics are reset only when
            // it differs from the current one. Lyrics are requested only while a car is connected
            // and the option is on.
            LyricTarget lrcInfo = new LyricTarget(music);
            if (!lrcInfo.equals(this.currentTarget)) {
                this.currentTarget = lrcInfo;
                // Clearing the old lyrics keeps updateCurrentLine from showing lines of the
                // previous track while the new ones load.
                this.currentLrc = null;
                if (!this.carBluetoothConnected || !this.bluetoothLyricEnabled) {
                    return;
                }
                LyricLoader.loadLyric(lrcInfo, this);
            }
        }
    }

    /**
     * The position is narrowed to int for the lyric lookup. When no lyric title is sent, only the
     * playback state is updated.
     */
    public void setProgress(long position) {
        this.progressPosition = position;
        if (!updateCurrentLine((int) position, this.playState, false)) {
            updatePlaybackState();
        }
    }

    public void setPlaying(boolean playing) {
        this.playState = playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        ensureSession();
        // Forced, so switching between playing and paused picks the lyric line or the track title
        // again even when the line index is unchanged.
        if (!updateCurrentLine((int) this.progressPosition, this.playState, true)) {
            updatePlaybackState();
        }
    }

    @Override // app.lyric.LyricSessionListener
    public void onTargetChanged(LyricTarget lrcInfo) {
    }

    public void activateSession() {
        ensureSession();
        if (this.playerState == 1) {
            try {
                this.mediaSession.setActive(true);
            } catch (Exception e) {
                AppConfig.logError(getClass().getName(), e);
            }
        }
    }

    /**
     * Lyrics that arrive for a target other than the current one are dropped, since the track may
     * have changed while they loaded.
     */
    @Override // app.lyric.LyricSessionListener
    public void onLrcLoaded(LyricTarget target, LrcSource lrcSource) {
        if (target.equals(this.currentTarget)) {
            this.currentLrc = lrcSource;
            updateCurrentLine((int) this.progressPosition, this.playState, true);
        }
    }

    @Override // app.lyric.LyricSessionListener
    public boolean isCurrentTarget(LyricTarget liricInfo) {
        return liricInfo.equals(this.currentTarget);
    }

    /**
     * The state returns to 0 in finally, so even if release throws, the next ensureSession builds
     * a new session.
     */
    public void deactivateSession() {
        if (this.playerState == 1) {
            try {
                this.mediaSession.setActive(false);
                this.mediaSession.release();
            } catch (Exception e) {
                AppConfig.logError(getClass().getName(), e);
            } finally {
                this.playerState = 0;
            }
        }
    }

}
