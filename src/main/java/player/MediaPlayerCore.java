/*
 * Plays one Music at a time through an Android MediaPlayer, and can keep a second prepared player
 * for the next track and a third that fades out the previous track. prepare() releases the current
 * player and then either builds the new one at once or marks it as waiting (state 3), in which
 * case play() builds it later. Volume goes through VolumeState objects, which combine replay gain
 * with a base and fade level. Speed and pitch are stored and then applied after start. Results and
 * failures reach the PlayerCallback as onPrepared, onSeekFinished and numeric onPlaybackStatus
 * codes.
 */
package player;

import app.audio.controller.MusicUtil;
import app.color.MusicDataSources;
import app.player.control.EqualizerController;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.PowerManager;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prisario.music.entity.Music;

import replaygain.ReplayGainInfo;
import replaygain.ReplayGainUtil;

import app.audio.volume.VolumeState;

import java.io.IOException;

import util.AppConfig;
import util.AppContext;
import util.FloatUtil;
import util.IntParser;
import util.PathUtil;
import util.VolumeRequest;

public class MediaPlayerCore implements PlaybackController, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private PlayerCallback listener;
    // 当前要播放的歌曲
    private Music currentMusic;
    /**
     * volumeState drives the active player. crossFadeVolumeState holds a copy for the track that
     * is fading out, so the two levels can move in opposite directions.
     */
    private final VolumeState volumeState = new VolumeState();
    private final VolumeState crossFadeVolumeState = new VolumeState();
    private Music nextMusic;
    /**
     * player is the track being played. nextPlayer is an already prepared instance for nextMusic.
     * crossFadePlayer is the previous player, kept alive only while it fades.
     */
    private MediaPlayer player, nextPlayer, crossFadePlayer;
    // 0:idle 1:initializing 2:initialized 3: waiting for prepare
    private int playState = 0, nextState = 0, pendingSeek;
    // 歌曲总时间
    private int duration;
    private float speed, pitch;
    /**
     * pendingParams is set for each new player and whenever speed or pitch change while nothing is
     * playing; play() consumes it after start().
     */
    private boolean looping, pendingParams, crossFadeEnabled;
    /**
     * Zero-length array used only as a monitor around player and playState.
     */
    private final byte[] lock = new byte[0];
    /**
     * Marker that release() puts into currentMusic; prepareMediaPlayer compares against it by
     * reference and does nothing for it.
     */
    private final Music emptyMusic = Music.createDefault();
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Static, so the value is shared by all instances. The first main player's session id is
     * stored and reused by later players so the equalizer stays on one session. -1 means no
     * session yet.
     */
    private static int sAudioSessionId = -1;

    /**
     * Any state other than 2 is reset to 0 before building, including 3 (delayed prepare) and 1
     * left over from a failed attempt.
     */
    private void ensurePrepared() {
        if (playState != 2) {
            playState = 0;
            prepareMediaPlayer();
        }
    }

    // 创建MediaPlayer
    private MediaPlayer createMediaPlayer(Music music, boolean isPrepareNextMedia) throws IOException {
        // Builds and synchronously prepares a player. An IOException from the data source or from
        // prepare() propagates to the caller.
        MediaPlayer mediaPlayer = new MediaPlayer();
        Application application = AppContext.getInstance().getContext();
        if (application != null) {
            // The partial wake lock keeps the CPU running during playback; it is set only when an
            // application context is available.
            mediaPlayer.setWakeMode(application, PowerManager.PARTIAL_WAKE_LOCK);
        }
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build());
        mediaPlayer.setLooping(false);
        // Resets the base level to 1.0, so each new player starts at full base volume before
        // VolumeState's left and right values are applied.
        volumeState.setBaseVolume(1.0f);
        if (volumeState.hasVolume()) {
            mediaPlayer.setVolume(volumeState.getLeftVolume(), volumeState.getRightVolume());
        }
        // 预加载下一首时跳过audio session设置
        if (!isPrepareNextMedia) {
            // The first main player gives its own session id to the equalizer, and later players
            // join that session. Preloaded players skip this step.
            if (sAudioSessionId == -1) {
                sAudioSessionId = mediaPlayer.getAudioSessionId();
                EqualizerController.getInstance().setAudioSessionAndVisualizer(sAudioSessionId);
            } else {
                // If joining fails, the new player's own session becomes the shared one and the
                // equalizer is rebound to it.
                try {
                    mediaPlayer.setAudioSessionId(sAudioSessionId);
                } catch (Exception exception) {
                    AppConfig.logError("TAG", exception);
                    sAudioSessionId = mediaPlayer.getAudioSessionId();
                    EqualizerController.getInstance().setAudioSessionAndVisualizer(sAudioSessionId);
                }
                if (AppConfig.DEBUG) {
                    Log.e("MediaPlayerCore", "sAudioSessionId:" + sAudioSessionId);
                }
            }
        }
        pendingParams = true;
        // The data source must be set before the blocking prepare() that follows.
        MusicDataSources.setPlayerSource(mediaPlayer, music);
        mediaPlayer.prepare();
        return mediaPlayer;
    }

    private boolean isPlayerReady() {
        return playState == 2;
    }

    private void prepareMediaPlayer() {
        // Works on a local copy because release() in the failure paths sets currentMusic to
        // emptyMusic, yet the status must still be reported for this track.
        final Music music = currentMusic;
        if (music != emptyMusic) {
            // 0: ok, 1: file missing, 2: io error, 3: illegal state, 4: other error
            int errorType = 0;
            try {
                boolean prepare = true;
                // Special entries skip the file check. A missing file leaves prepare as true and
                // ends as status 1.
                if (MusicUtil.isSpecialMusic(music) || PathUtil.exists(music.getPath())) {
                    playState = 1;
                    // Replay gain is read before the player is chosen, so createMediaPlayer
                    // applies a volume that already includes this track's gain.
                    if (volumeState.needsReplayGain()) {
                        ReplayGainInfo replayGain = ReplayGainUtil.getReplayGainInfo(music.getPath());
                        if (AppConfig.DEBUG) {
                            Log.e("MediaPlayerCore", "prepareMediaPlayerData replayGain:" + replayGain);
                        }
                        volumeState.setReplayGain(replayGain);
                    }
                    MediaPlayer mediaPlayer;
                    // The preloaded player is reused only when it finished preparing (state 2) for
                    // the same track. releaseNextPlayer(false) then clears the slot without
                    // releasing it, because the player now belongs to player. The equalizer is
                    // moved to its session because preloaded players did not join the shared one.
                    if (nextState == 2 && IntParser.isEqual(music, nextMusic)) {
                        mediaPlayer = nextPlayer;
                        releaseNextPlayer(false);
                        EqualizerController.getInstance().setAudioSessionAndVisualizer(mediaPlayer.getAudioSessionId());
                    } else {
                        // Otherwise any preloaded player is discarded before a fresh one is built.
                        releaseNextPlayer(true);
                        mediaPlayer = createMediaPlayer(music, false);
                    }
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnSeekCompleteListener(this);
                    duration = mediaPlayer.getDuration();
                    if (AppConfig.DEBUG) {
                        Log.e("MediaPlayerCore", "mDuration:" + duration);
                    }
                    // player and playState change together, so readers that take the lock see both
                    // updated at once.
                    synchronized (lock) {
                        player = mediaPlayer;
                        playState = 2;
                    }
                    // The listener hears the duration only after the player is marked ready.
                    listener.onPrepared(music, duration);
                    EqualizerController.getInstance().attachPlayer(mediaPlayer);
                    prepare = false;
                }
                if (prepare) {
                    errorType = 1;
                }
            } catch (IllegalStateException exception) {
                AppConfig.logError("MediaPlayerCore", exception);
                errorType = 3;
                release();
            } catch (IOException exception) {
                AppConfig.logError("MediaPlayerCore", exception);
                errorType = 2;
                release();
            } catch (Exception exception) {
                AppConfig.logError("MediaPlayerCore", exception);
                errorType = 4;
                release();
            }
            // A missing file throws no exception, so state is reset here instead of in a catch
            // block.
            if (errorType == 1) {
                release();
            }
            if (errorType != 0) {
                listener.onPlaybackStatus(music, errorType);
            }
            // Replays a seek that was stored while prepare was delayed. Every failure path has
            // already called release(), which zeroes pendingSeek, so this runs only after success.
            if (pendingSeek > 0) {
                seekTo(pendingSeek);
            }
        }
    }

    private void releaseCrossFadePlayer(String trigger) {
        if (AppConfig.DEBUG) {
            Log.e("MediaPlayerCore", "releaseCrossFadeMediaPlayer:" + trigger);
        }
        if (crossFadePlayer != null) {
            releasePlayer(crossFadePlayer);
            crossFadePlayer = null;
            // Once the fade source is gone, the active player's fade level returns to 1.0; it is
            // pushed to the player only when the level actually changed.
            if (volumeState.updateVolume(1.0f) && player != null) {
                player.setVolume(volumeState.getLeftVolume(), volumeState.getRightVolume());
            }
        }
    }

    private void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                try {
                    // Listeners are detached first so that stop() and release() do not call back
                    // into this class. release() runs in finally even if stop() throws.
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.stop();
                } catch (Exception exception) {
                    AppConfig.logError("TAG", exception);
                }
            } finally {
                try {
                    mediaPlayer.release();
                } catch (Exception exception) {
                    AppConfig.logError("TAG", exception);
                }
            }
        }
    }

    /**
     * Acts only when a next player is in state 1 or 2. Pass false when ownership of nextPlayer has
     * moved to player, so that it is not released.
     */
    private void releaseNextPlayer(boolean isReleasePlayer) {
        if (nextState == 2 || nextState == 1) {
            if (isReleasePlayer) {
                releasePlayer(nextPlayer);
            }
            nextMusic = null;
            nextPlayer = null;
            nextState = 0;
        }
    }

    private void applyPlaybackParams(float speed, float pitch) {
        // Non-positive values count as unset, and speed and pitch start at 0. Nothing is applied
        // until both have been set.
        if (pitch <= 0 || speed <= 0) {
            return;
        }
        try {
            // Only the fields that differ are changed, and setPlaybackParams is skipped when
            // nothing differs. Exceptions are logged and ignored.
            PlaybackParams playbackParams = player.getPlaybackParams();
            boolean changed = false;
            if (!FloatUtil.isEqual(playbackParams.getPitch(), pitch)) {
                playbackParams.setPitch(pitch);
                changed = true;
            }
            if (!FloatUtil.isEqual(playbackParams.getSpeed(), speed)) {
                playbackParams.setSpeed(speed);
                changed = true;
            }
            if (changed) {
                player.setPlaybackParams(playbackParams);
            }
        } catch (Exception exception) {
            AppConfig.logError("MediaPlayerCore", exception);
        }
    }

    @Override
    public boolean pause() {
        if (isPlayerReady() && player.isPlaying()) {
            player.pause();
            return true;
        }
        return false;
    }

    @Override
    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPlaying() {
        // The lock keeps release() from swapping player between the ready check and isPlaying().
        // An exception from the player becomes false.
        synchronized (lock) {
            try {
                return isPlayerReady() && player.isPlaying();
            } catch (Exception exception) {
                AppConfig.logError(getClass().getSimpleName(), exception);
            }
            return false;
        }
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public boolean play() {
        // A delayed prepare (state 3) is carried out here, on the first play.
        ensurePrepared();
        if (isPlayerReady() && !player.isPlaying()) {
            player.start();
            // Applied after start() and cleared first, so it runs once per player unless the
            // params change again.
            if (pendingParams) {
                pendingParams = false;
                applyPlaybackParams(speed, pitch);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void prepare(Music music, boolean prepareDelay) {
        if (AppConfig.DEBUG) {
            Log.e("MediaPlayerCore", "prepareMedia:" + music.getPath() + " prepareDelay:" + prepareDelay);
        }
        // Releases the current and cross-fade players. The preloaded next player is kept so that
        // prepareMediaPlayer can take it over.
        release();
        currentMusic = music;
        if (prepareDelay) {
            // Only marks the state. A later play() builds the player, and seekTo meanwhile stores
            // its target.
            playState = 3;
        } else {
            prepareMediaPlayer();
        }
    }

    // 歌曲总时间
    @Override
    public int getDuration() {
        return duration;
    }

    // 获取当前播放位置
    @Override
    public int getPosition() {
        // Until onSeekComplete clears pendingSeek, the seek target is reported in place of the
        // player's position.
        if (pendingSeek > 0) {
            return pendingSeek;
        }
        return isPlayerReady() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setVolume(VolumeRequest request) {
        // request.onResult updates volumeState; its result decides whether the player is touched,
        // and the player must also be ready.
        if (request.onResult(volumeState) && isPlayerReady()) {
            // 尚未读取replayGain时补读
            if (volumeState.needsReplayGain() && volumeState.getReplayGain() == null) {
                ReplayGainInfo replayGain = ReplayGainUtil.getReplayGainInfo(currentMusic.getPath());
                if (AppConfig.DEBUG) {
                    Log.e("MediaPlayerCore", "prepareMediaPlayerData replayGain:" + replayGain);
                }
                volumeState.setReplayGain(replayGain);
            }
            player.setVolume(volumeState.getLeftVolume(), volumeState.getRightVolume());
        }
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public int getPlayState() {
        synchronized (lock) {
            return playState;
        }
    }

    @Override
    public void prepareNext(Music music) {
        if (AppConfig.DEBUG) {
            Log.e("MediaPlayerCore", "prepareNextMedia:" + music.getPath());
        }
        if (!IntParser.isEqual(nextMusic, music)) {
            releaseNextPlayer(true);
            try {
                nextMusic = music;
                nextState = 1;
                nextPlayer = createMediaPlayer(music, true);
                nextState = 2;
                return;
            } catch (IOException e) {
                AppConfig.logError("MediaPlayerCore", e);
            }
            releaseNextPlayer(true);
        }
    }

    @Override
    public void crossFadeToNext(Music music) {
        if (AppConfig.DEBUG) {
            Log.e("MediaPlayerCore", "crossFadeToNextMedia:" + music.getPath());
        }
        // Any earlier fade is ended first, so at most one track fades out at a time.
        releaseCrossFadePlayer("crossFadeToNextMedia");
        if (player != null) {
            crossFadeVolumeState.copyFrom(volumeState);
            crossFadePlayer = player;
            crossFadePlayer.setOnErrorListener(null);
            crossFadePlayer.setOnCompletionListener(null);
            crossFadePlayer.setOnSeekCompleteListener(null);
            currentMusic = music;
            volumeState.updateVolume(0.0f);
            prepareMediaPlayer();
            play();
        }
    }

    @Override
    public boolean updateCrossFadeVolume(int duration) {
        if (crossFadePlayer == null) {
            return false;
        }
        float fraction = getPosition() / (float) duration;
        if (fraction >= 1.0f) {
            try {
                releaseCrossFadePlayer("processCrossFadeVolume");
            } catch (Exception exception) {
                AppConfig.logError("MediaPlayerCore", exception);
            }
            return false;
        }
        // Worked example: a length of 4000 and position 1000 give fraction 0.25. The interpolation
        // of 0.75 is cos(1.75π)/2 + 0.5 ≈ 0.854 for the old track, and the new track gets ≈ 0.146.
        float volume = interpolator.getInterpolation(1.0f - fraction);
        if (crossFadeVolumeState.updateVolume(volume)) {
            try {
                crossFadePlayer.setVolume(crossFadeVolumeState.getLeftVolume(), crossFadeVolumeState.getRightVolume());
            } catch (Exception exception) {
                AppConfig.logError("MediaPlayerCore", exception);
            }
        }
        // The new track gets the complement, so the two fade levels add up to 1 before VolumeState
        // applies its gains.
        if (volumeState.updateVolume(1.0f - volume)) {
            try {
                player.setVolume(volumeState.getLeftVolume(), volumeState.getRightVolume());
            } catch (Exception exception) {
                AppConfig.logError("MediaPlayerCore", exception);
            }
        }
        return true;
    }

    @Override
    public void setPlaybackParams(float p, float s) {
        float pitch = p < 0 ? this.pitch : p;
        float speed = s < 0 ? this.speed : s;
        if (FloatUtil.isEqual(this.speed, speed) && FloatUtil.isEqual(this.pitch, pitch)) {
            return;
        }
        this.speed = speed;
        this.pitch = pitch;
        if (isPlaying()) {
            applyPlaybackParams(speed, pitch);
        } else {
            pendingParams = true;
        }
    }

    @Override
    public void setCrossFadeEnabled(boolean enabled) {
        crossFadeEnabled = enabled;
    }

    @Override
    public void onCompletion(MediaPlayer mplayer) {
        // Reports the end of the track as status 0; the looping flag is not consulted here.
        listener.onPlaybackStatus(currentMusic, 0);
    }

    @Override
    public boolean onError(MediaPlayer player, int playerCode, int systemCode) {
        // Ends any fade first, then maps the error to the same codes prepare uses. -38 and
        // server-died give 3. Unknown with an unsupported or MIN_VALUE extra gives 2. Any other
        // unknown falls through to 4. Returning true tells MediaPlayer the error was handled, so
        // onCompletion is not called for it.
        releaseCrossFadePlayer("onError");
        if (AppConfig.DEBUG) {
            Log.e(getClass().getSimpleName(), "onError what:" + playerCode + " extra:" + systemCode);
        }
        int playerStatus;
        switch (playerCode) {
            case -38:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                playerStatus = 3;
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if (systemCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || systemCode == Integer.MIN_VALUE) {
                    playerStatus = 2;
                    break;
                }
            default:
                playerStatus = 4;
                break;
        }
        listener.onPlaybackStatus(currentMusic, playerStatus);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mplayer) {
        // Clearing the target lets getPosition read the player again.
        pendingSeek = 0;
        listener.onSeekFinished(currentMusic);
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public boolean isCrossFadeEnabled() {
        return crossFadeEnabled;
    }

    @Override
    public void release() {
        releaseCrossFadePlayer("release");
        duration = 0;
        pendingSeek = 0;
        // The reference is taken before it is cleared under the lock. Stopping and releasing
        // happen outside the lock, after the equalizer is detached.
        MediaPlayer mediaPlayer = player;
        currentMusic = emptyMusic;
        synchronized (lock) {
            player = null;
            playState = 0;
        }
        EqualizerController.getInstance().attachPlayer(null);
        releasePlayer(mediaPlayer);
    }

    @Override
    public void seekTo(int position) {
        // A seek ends any fade in progress.
        releaseCrossFadePlayer("seekTo");
        if (playState == 3) {
            pendingSeek = position;
            return;
        }
        if (isPlayerReady()) {
            // The player is muted for the seek, and nothing in this class restores the level
            // afterwards except a later setVolume or fade update.
            player.setVolume(0.0f, 0.0f);
            player.seekTo(position);
        }
    }
}
