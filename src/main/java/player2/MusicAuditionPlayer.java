/*
 * Previews a Music track inside a window that starts at progress and ends at endPosition, both in
 * milliseconds. A main-looper handler polls the position every 100 ms while playing; when the
 * window end is reached it pauses and seeks back to the start. Every control method cancels or
 * restarts this poll loop and reports play state and position to the AuditionListener. Any caught
 * failure or player error calls releasePlayer, which nulls the MediaPlayer so later calls do
 * nothing and play shows a toast instead.
 */
package player2;

import app.color.MusicDataSources;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import java.io.IOException;

import util.AppConfig;
import util.AppContext;
import util.ToastUtil;

public class MusicAuditionPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Upper bound of the window; the poll loop stops here and fastForward clamps to it. It stays 0
     * until set, and at 0 the first poll tick pauses at once, so it must be set before playing.
     */
    private int endPosition;
    /**
     * Start of the window: the floor for rewind and the seek target after the end is reached or
     * the track completes.
     */
    private int progress;
    private MediaPlayer mediaPlayer;
    private AuditionListener listener;
    private final Music music;
    /**
     * Message 0 is the only message used; each tick reschedules itself while playing and below the
     * end, so removing message 0 stops the loop.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (MusicAuditionPlayer.this.isPlaying()) {
                int currentPosition = MusicAuditionPlayer.this.mediaPlayer.getCurrentPosition();
                // With endPosition 30000 and a reading of 30050, the listener is told 30000,
                // playback pauses and the player seeks back to progress.
                if (currentPosition >= MusicAuditionPlayer.this.endPosition) {
                    currentPosition = MusicAuditionPlayer.this.endPosition;
                    MusicAuditionPlayer.this.pause();
                    MusicAuditionPlayer.this.seekTo(MusicAuditionPlayer.this.progress);
                } else {
                    sendEmptyMessageDelayed(0, 100);
                }
                if (MusicAuditionPlayer.this.listener != null) {
                    MusicAuditionPlayer.this.listener.onProgressChanged(currentPosition);
                }
            }
        }
    };

    public interface AuditionListener {
        void onPlayingChanged(boolean isPlaying);

        void onProgressChanged(int progress);
    }

    /**
     * prepare runs synchronously. On IOException the player is released, but no listener can be
     * set yet, so nobody is notified.
     */
    public MusicAuditionPlayer(Music music) {
        this.music = music;
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            MusicDataSources.setPlayerSource(this.mediaPlayer, music);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * After this, hasPlayer is false, so every control method skips its work. The listener is told
     * playback stopped.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = null;
        AuditionListener auditionListener = this.listener;
        if (auditionListener != null) {
            auditionListener.onPlayingChanged(false);
        }
    }

    public void fastForward() {
        try {
            if (hasPlayer()) {
                // Clearing the pending tick before pausing and seeking keeps a single poll loop
                // after sendEmptyMessage restarts it.
                this.progressHandler.removeMessages(0);
                this.mediaPlayer.pause();
                // At 28500 ms with the end at 30000, the target is min(30000, 30500) = 30000; the
                // next tick then pauses and returns to the start.
                this.mediaPlayer.seekTo(Math.min(this.endPosition, this.mediaPlayer.getCurrentPosition() + 2000));
                this.mediaPlayer.start();
                this.progressHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public int getCurrentPosition() {
        try {
            if (hasPlayer()) {
                return this.mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
        // -1 means no player, or the position query threw and the player was released.
        return -1;
    }

    public int getDuration() {
        if (hasPlayer()) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        try {
            if (hasPlayer()) {
                return this.mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
        return false;
    }

    public boolean hasPlayer() {
        return this.mediaPlayer != null;
    }

    public void pause() {
        try {
            // Messages are removed even when not playing, so a stale tick cannot fire after pause.
            this.progressHandler.removeMessages(0);
            if (isPlaying()) {
                this.mediaPlayer.pause();
                if (this.listener != null) {
                    this.listener.onPlayingChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void release() {
        try {
            // Pausing first stops the poll loop and notifies the listener before the native player
            // is freed. Failures here are only logged.
            pause();
            if (hasPlayer()) {
                this.mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rewind() {
        try {
            if (hasPlayer()) {
                this.progressHandler.removeMessages(0);
                this.mediaPlayer.pause();
                // With progress 10000 at 11200 ms, the target is max(10000, 9200) = 10000, so
                // rewinding never goes before the window start.
                this.mediaPlayer.seekTo(Math.max(this.progress, this.mediaPlayer.getCurrentPosition() - 2000));
                this.mediaPlayer.start();
                this.progressHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * A plain seek: it leaves the poll loop and the listener untouched.
     */
    public void seekTo(int progres) {
        try {
            if (hasPlayer()) {
                this.mediaPlayer.seekTo(progres);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Unlike play, this seeks and starts even if already playing, restarting the poll loop and
     * reporting playing.
     */
    public void playAt(int position) {
        try {
            if (hasPlayer()) {
                this.progressHandler.removeMessages(0);
                if (isPlaying()) {
                    this.mediaPlayer.pause();
                }
                this.mediaPlayer.seekTo(position);
                this.mediaPlayer.start();
                this.progressHandler.sendEmptyMessage(0);
                if (this.listener != null) {
                    this.listener.onPlayingChanged(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // pause only notifies while isPlaying is true, which is normally false at completion, so
        // the explicit call makes sure the listener hears that playback stopped.
        pause();
        seekTo(this.progress);
        if (this.listener != null) {
            this.listener.onPlayingChanged(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (AppConfig.DEBUG) {
            String str = "SoundPlayer";
            StringBuilder sb = new StringBuilder();
            sb.append("onError what:");
            sb.append(what);
            sb.append(" extra:");
            sb.append(extra);
            Log.e(str, sb.toString());
        }
        releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void setListener(AuditionListener auditionListener) {
        this.listener = auditionListener;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setProgress(int progress) {
        // Setting the same value again does nothing. A new value seeks there and reports it as the
        // current position.
        if (this.progress != progress) {
            this.progress = progress;
            seekTo(progress);
            if (this.listener != null) {
                this.listener.onProgressChanged(progress);
            }
        }
    }

    public void play() {
        try {
            if (hasPlayer()) {
                if (!isPlaying()) {
                    this.mediaPlayer.start();
                    if (this.listener != null) {
                        this.listener.onPlayingChanged(true);
                    }
                    // Starts the poll loop only if no tick is already pending, so there are never
                    // two loops.
                    if (!this.progressHandler.hasMessages(0)) {
                        this.progressHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                Context context = AppContext.getInstance().getContext();
                if (context != null) {
                    // With no prepared player, the user sees the invalid_music string formatted
                    // with the music object.
                    ToastUtil.show(context, context.getString(R.string.invalid_music, this.music));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void togglePlayPause() {
        try {
            // The pending tick is always cleared; the loop restarts only when this call starts
            // playback.
            this.progressHandler.removeMessages(0);
            if (hasPlayer()) {
                if (!isPlaying()) {
                    this.mediaPlayer.start();
                    if (this.listener != null) {
                        this.listener.onPlayingChanged(true);
                    }
                    this.progressHandler.sendEmptyMessage(0);
                } else {
                    this.mediaPlayer.pause();
                    if (this.listener != null) {
                        this.listener.onPlayingChanged(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }
}
