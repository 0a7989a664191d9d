/*
 * Plays one current track at a time through a single PlaybackController, and all of its work runs
 * on a main-looper handler. playMusic loads a track only when it differs or a flag asks for it,
 * then resume takes audio focus and asks the GaplessFadeController to fade in, while pauses go
 * through the same controller. The fade controller starts and pauses the core through fadeOutput,
 * and a progress runnable re-posts itself every tick while the core plays, feeding the fade
 * controller and listeners. The core's callbacks and focus changes come back here and share the
 * playWanted, pausedByFocus and ducked flags with the play and pause calls.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audio.controller.SimultaneousPlayController;
import app.audio.volume.VolumeState;
import app.audiofocus.AudioFocusBase;
import app.audiofocus.LegacyAudioFocus;
import app.audiofocus.OreoAudioFocus;
import app.color.MusicPreferences;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import player.fade.GaplessFadeController;

import util.AppConfig;
import util.AppContext;
import util.BitUtil;
import util.VolumeRequest;

/**
 * Plays the queue's current track through a {@link PlaybackController}: play flags, fades, audio focus,
 * progress ticks and the listeners (AudioController).
 * Flags of {@link #playMusic}: 1 play, 2 play (keep the track if it is already loaded), 4 start the track
 * anew, 8 stay paused, 16 load the track only when it is first played.
 */
public class MusicPlayer implements PlayerCallback, GaplessFadeController.FadeTrigger,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * Progress tick period in ms; with SAVE_EVERY_TICKS at 10 the position is saved about every 10
     * * 500 = 5000 ms of playing.
     */
    private static final int PROGRESS_INTERVAL = 500;
    private static final int SAVE_EVERY_TICKS = 10;

    /**
     * Every play state code read here (0 idle, 2 and 3 prepared) comes from this one core.
     */
    private final PlaybackController core = new MediaPlayerCore();
    private final PlaybackState state = new PlaybackState();
    /**
     * Progress ticks, postToPlayer work and stop callbacks all run on the main looper through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GaplessFadeController fadeController = new GaplessFadeController(handler);
    private final List<PlaybackListener> listeners = new ArrayList<>();
    private final AudioFocusBase audioFocus;
    private Music currentMusic;
    /**
     * playWanted is what the user asked for and outlasts focus pauses; pausedByFocus means a focus
     * gain should resume; ducked scales the volume by 0.2; lastPlaying is the last state told to
     * listeners, so onPlayingChanged fires only on a change.
     */
    private boolean playWanted, pausedByFocus, ducked, lastPlaying;
    private int ticks;
    /**
     * The fade controller's latest volume, kept apart so ducking can be laid on top of it and
     * taken off again.
     */
    private float fadeVolume = 1.0f;

    // the fade controller's hands: start / pause the output and set its fade volume
    private final GaplessFadeController.VolumeListener fadeOutput = new GaplessFadeController.VolumeListener() {
        @Override
        public void setPlaybackEnabled(boolean enabled) {
            if (enabled) {
                core.play();
            } else {
                core.pause();
            }
            // After each start or pause, listeners learn the new state and progress ticking
            // restarts, since the runnable re-posts itself only while the core plays.
            notifyPlaying();
        }

        @Override
        public void setVolume(float volume) {
            fadeVolume = volume;
            applyFadeVolume();
        }
    };

    /**
     * One progress tick: it feeds the fade controller, tells listeners, saves now and then, and
     * stops itself once the core is not playing.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any pending copy of itself, so a tick started by publishProgress never leaves
            // two chains running.
            handler.removeCallbacks(this);
            int position = getPosition();
            int duration = getDuration();
            fadeController.onProgressUpdate(position, duration);
            fadeController.onProgress(position, duration);
            for (PlaybackListener listener : listeners) {
                listener.onProgressChanged(position, duration);
            }
            // ticks is reset to 0 in load, so the 10th tick after a track loads (about 5 s) saves
            // its position.
            if (++ticks % SAVE_EVERY_TICKS == 0) {
                saveProgress();
            }
            if (core.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Applies the saved pitch and speed first, wires the fade controller to fadeOutput and to this
     * trigger, and uses OreoAudioFocus from API level O upward, LegacyAudioFocus below it.
     */
    public MusicPlayer() {
        core.setListener(this);
        core.setPlaybackParams(MusicPreferences.getInstance().getPlayPitch(), MusicPreferences.getInstance().getPlaySpeed());
        fadeController.setVolumeListener(fadeOutput);
        fadeController.setTrigger(this);
        Context context = AppContext.getInstance().getContext();
        audioFocus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new OreoAudioFocus(context, this) : new LegacyAudioFocus(context, this);
    }

    /**
     * A listener registered twice is still told only once.
     */
    public void registerListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void postToPlayer(Runnable runnable) {
        handler.post(runnable);
    }

    /** Loads the music (see the class comment for the flags) and plays or pauses it. */
    public void playMusic(Music music, int flags) {
        if (AppConfig.DEBUG) {
            Log.e("MusicPlayer", "playMusic:" + music + " flags:" + flags);
        }
        // A null or invalid track releases the core and the focus, is published as current
        // (listeners get Music.createDefault() for null) and is never played.
        if (music == null || !music.isValid()) {
            stopCore();
            currentMusic = music;
            state.setMusic(music);
            notifyMusicChanged(music);
            return;
        }
        // "same" needs an equal track and a core that is not idle; for example flag 2 on the
        // loaded track only resumes, while flag 4 reloads it anyway.
        boolean same = music.equals(currentMusic) && core.getPlayState() != 0;
        if (!same || BitUtil.hasFlag(flags, 4)) {
            // Flag 16 becomes prepareDelay, so the core is asked to defer loading until the track
            // is played.
            load(music, BitUtil.hasFlag(flags, 16));
        }
        // Flag 8 wins over 1 and 2: intent is cleared and the output pauses with no fade.
        if (BitUtil.hasFlag(flags, 8)) {
            playWanted = false;
            fadeController.setFadeOut(false);
        } else if (BitUtil.hasFlag(flags, 1) || BitUtil.hasFlag(flags, 2) || playWanted) {
            resume();
        }
    }

    /** Tells the listeners of the music without loading it until it is played (a restored queue). */
    public void notifyMusicChanged(Music music, int flags) {
        // Adds flag 16, so a restored track is announced but loaded late; without a play flag it
        // starts only if playWanted is already set.
        playMusic(music, flags | 16);
    }

    /**
     * The previous track's fade is cancelled and reset before the new track is prepared, ticks
     * restart from 0 and the new track's progress is saved at once.
     */
    private void load(Music music, boolean prepareDelay) {
        fadeController.cancelFade();
        fadeController.reset();
        currentMusic = music;
        state.setMusic(music);
        core.prepare(music, prepareDelay);
        notifyMusicChanged(music);
        ticks = 0;
        saveProgress();
    }

    /**
     * Listeners never receive null: Music.createDefault() stands in for it.
     */
    private void notifyMusicChanged(Music music) {
        for (PlaybackListener listener : listeners) {
            listener.onMusicChanged(music == null ? Music.createDefault() : music);
        }
        publishProgress();
    }

    /**
     * Remove then post keeps at most one tick queued.
     */
    private void publishProgress() {
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void notifyPlaying() {
        boolean playing = core.isPlaying();
        if (playing != lastPlaying) {
            lastPlaying = playing;
            for (PlaybackListener listener : listeners) {
                listener.onPlayingChanged(playing);
            }
        }
        publishProgress();
    }

    /**
     * Saved under the track's id, and only for a valid current track.
     */
    private void saveProgress() {
        if (currentMusic != null && currentMusic.isValid()) {
            MusicPreferences.getInstance().setMusicProgress(currentMusic.getId(), getPosition());
        }
    }

    /**
     * Clears both intent flags before releasing, so a later focus gain cannot restart a stopped
     * player.
     */
    private void stopCore() {
        playWanted = false;
        pausedByFocus = false;
        fadeController.cancelFade();
        core.release();
        audioFocus.release();
        notifyPlaying();
    }

    public void resume() {
        if (currentMusic == null || !currentMusic.isValid()) {
            return;
        }
        // playWanted is set even when focus is refused, so the later gain in onAudioFocusChange
        // resumes through pausedByFocus.
        int focus = audioFocus.acquire(SimultaneousPlayController.getInstance().isSimultaneousPlay());
        playWanted = true;
        if (focus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            // another app holds the focus now: start when it is given back
            pausedByFocus = true;
            return;
        }
        pausedByFocus = false;
        // The core is not started here; the start is left to the fade controller, which was given
        // fadeOutput to start and pause the core.
        fadeController.setFadeIn(true);
    }

    /** Pauses, fading out when volume fade is on. */
    public void pausePlayer() {
        playWanted = false;
        pausedByFocus = false;
        // Differs from pauseWithoutSlide only in asking for a fade; both clear pausedByFocus so a
        // focus gain does not undo a user pause.
        fadeController.setFadeOut(true);
        saveProgress();
    }

    public void pauseWithoutSlide() {
        playWanted = false;
        pausedByFocus = false;
        fadeController.setFadeOut(false);
        saveProgress();
    }

    /** Stops and releases the track; the runnable runs once stopped (the service exits). */
    public void stopPlayback(boolean clearQueue, Runnable onStopped) {
        // Saved first, while the core still holds the position.
        saveProgress();
        if (clearQueue) {
            currentMusic = null;
            state.setMusic(null);
        }
        stopCore();
        // Without clearQueue the track stays current and is prepared late again, so the next play
        // needs no new playMusic.
        if (currentMusic != null) {
            // the track stays the current one and loads again when played
            core.prepare(currentMusic, true);
        }
        if (onStopped != null) {
            // Posted, so the callback runs after the main-looper work already queued.
            handler.post(onStopped);
        }
    }

    private void applyFadeVolume() {
        // Ducking scales the fade volume, e.g. fade 0.5 while ducked gives 0.1; a gain restores
        // the plain 0.5.
        final float volume = ducked ? fadeVolume * 0.2f : fadeVolume;
        core.setVolume(volumeState -> ((VolumeState) volumeState).updateVolume(volume));
    }

    @Override
    public boolean shouldFadeAt(int fadeDuration) {
        return core.updateCrossFadeVolume(fadeDuration);
    }

    /** Cross fades into the next music; without one the current plays to its end. */
    public void crossFade(Music next, Runnable onStarted) {
        if (next == null) {
            return;
        }
        // The current track switches before the core fades into it, so listeners, progress and
        // saved position all refer to the new one.
        currentMusic = next;
        state.setMusic(next);
        core.crossFadeToNext(next);
        notifyMusicChanged(next);
        notifyPlaying();
        if (onStarted != null) {
            onStarted.run();
        }
    }

    /** Loads the next music beside the current one, for a gapless change. */
    public void reload(Music next) {
        core.prepareNext(next);
    }

    public void seekTo(int position) {
        seekTo(position, false);
    }

    /** Seeks; a forced seek also loads an unloaded current track, to start it there when played. */
    public void seekTo(int position, boolean force) {
        // A forced seek on an idle core first prepares the current track late, so play can begin
        // at the sought place.
        if (force && core.getPlayState() == 0 && currentMusic != null && currentMusic.isValid()) {
            core.prepare(currentMusic, true);
        }
        // Seeks only when the core is in state 2 or 3; otherwise nothing happens. requestSeek
        // makes getPosition report the target until onSeekFinished clears it.
        if (core.getPlayState() == 2 || core.getPlayState() == 3) {
            state.requestSeek(position);
            core.seekTo(position);
            saveProgress();
            publishProgress();
        }
    }

    public void setStereo(VolumeRequest request, boolean force) {
        core.setVolume(request);
    }

    /** Sets the pitch (a ratio, 1 is unchanged). */
    public void setPitch(float pitch) {
        core.setPlaybackParams(pitch, -1);
    }

    public void setSpeed(float speed) {
        core.setPlaybackParams(-1, speed);
    }

    public float getPitch() {
        return core.getPitch();
    }

    /** The playback speed. */
    public float getSpeed() {
        return core.getSpeed();
    }

    public GaplessFadeController getFadeController() {
        return fadeController;
    }

    public boolean isPlaying() {
        return core.isPlaying();
    }

    public boolean isPrepared() {
        return core.getPlayState() == 2 || core.getPlayState() == 3;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public int getPosition() {
        // while a seek is under way the target is the position
        int seek = state.getSeekPosition();
        if (seek >= 0) {
            return seek;
        }
        return core.getPosition();
    }

    public int getDuration() {
        int duration = core.getDuration();
        // A core duration of 0 or less is replaced by the track number, which onPrepared fills
        // with the duration when it was not positive; with no current track the core value is
        // returned as is.
        return duration > 0 || currentMusic == null ? duration : currentMusic.getTrackNumber();
    }

    @Override
    public void onPrepared(Music music, int duration) {
        state.setDuration(duration);
        if (music.getTrackNumber() <= 0 && duration > 0) {
            music.setTrackNumber(duration);
        }
    }

    @Override
    public void onSeekFinished(Music music) {
        state.clearSeek();
        // the core mutes while seeking: give the volume back
        core.setVolume(volumeState -> true);
        publishProgress();
    }

    @Override
    public void onPlaybackStatus(Music music, int status) {
        if (AppConfig.DEBUG) {
            Log.e("MusicPlayer", "onPlaybackStatus:" + music + " status:" + status);
        }
        // A completion counts as early when more than 3000 ms remain, e.g. duration 240000 and
        // position 200000 leave 40000.
        boolean endedEarly = status == 0 && getDuration() - core.getPosition() > 3000;
        PlaybackEvent event = new PlaybackEvent(music, status, playWanted, endedEarly);
        // Only failures re-report the playing state here; every event stops progress ticks before
        // listeners see it.
        if (status != 0) {
            notifyPlaying();
        }
        handler.removeCallbacks(progressRunnable);
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackEvent(event);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (AppConfig.DEBUG) {
            Log.e("MusicPlayer", "onAudioFocusChange:" + focusChange);
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            // -101 is handled like a gain: ducking is lifted and a focus pause resumes.
            case -101:
                if (ducked) {
                    ducked = false;
                    applyFadeVolume();
                }
                if (pausedByFocus) {
                    resume();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                ducked = true;
                applyFadeVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case -100:
                // Only a player meant to play is paused; pausedByFocus is set after
                // pauseWithoutSlide, because that call clears it.
                if (playWanted) {
                    pauseWithoutSlide();
                    pausedByFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss pauses without marking pausedByFocus, so a later gain does not
                // restart playback.
                pauseWithoutSlide();
                break;
        }
    }
}
