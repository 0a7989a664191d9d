/*
 * Runs volume ramps and end-of-track transitions for the player from progress callbacks, posting
 * all work to the given Handler. setFadeIn and setFadeOut start one-second ramps that a runnable
 * advances every 100 ms through the VolumeListener, while fadeState records which ramp, if any, is
 * running. onProgress either reloads the current track near its end (gapless play) or asks the
 * audio controller to cross fade to the next track at the fade point, after which a polling
 * runnable consults the FadeTrigger. setVolumeListener and setTrigger must be called before the
 * methods that use them.
 */
package player.fade;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import math.MathUtil;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class GaplessFadeController {
    /**
     * Polls the trigger every 100 ms with the current fade duration for as long as shouldFadeAt
     * returns true; the first false ends the chain.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!GaplessFadeController.this.trigger.shouldFadeAt(GaplessFadeController.this.fadeDuration)) {
                return;
            }
            GaplessFadeController.this.handler.postDelayed(this, 100);
        }
    };
    /**
     * Set once the gapless reload has fired for the current track and cleared by reset.
     */
    private boolean fadeDone;
    private int fadeDuration;
    /**
     * Read from the volume-fade preference. When false, setFadeIn and setFadeOut switch playback
     * directly without a ramp.
     */
    private boolean gaplessEnabled;
    private boolean fadeEnable;
    private boolean fadeTriggered;
    /**
     * gaplessPlay and fadeEnable are kept mutually exclusive by their setters.
     */
    private boolean gaplessPlay;
    private final Handler handler;
    private final Interpolator interpolator;
    /**
     * Set by onProgressUpdate once the position is within fadeDuration of the end. While it is
     * true, onProgress starts no cross fade.
     */
    private boolean nearEnd;
    private long fadeStartTime;
    /**
     * 0 means idle, 1 means ramping up for a fade in, and 2 means ramping down for a fade out.
     */
    private int fadeState;
    private float fromVolume;
    private float toVolume;
    private final Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (GaplessFadeController.this.fadeState == 0) {
                return;
            }
            // Each ramp lasts 1000 ms whatever fadeDuration is, and the elapsed time is clamped at
            // zero.
            long max = Math.max(0, SystemClock.elapsedRealtime() - GaplessFadeController.this.fadeStartTime);
            if (max >= 1000) {
                GaplessFadeController.this.volumeListener.setVolume(GaplessFadeController.this.toVolume);
                // Only a finished fade out switches playback off; a finished fade in leaves the
                // volume at 1.
                if (GaplessFadeController.this.fadeState == 2) {
                    GaplessFadeController.this.volumeListener.setPlaybackEnabled(false);
                }
                GaplessFadeController.this.fadeState = 0;
                return;
            }
            // The interpolator is applied to the interpolated volume, not to the time fraction.
            // AccelerateInterpolator with its default factor squares its input, so at 500 ms into
            // either ramp lerp gives 0.5 and the volume set is 0.25.
            GaplessFadeController.this.volumeListener.setVolume(GaplessFadeController.this.interpolator.getInterpolation(MathUtil.lerp(GaplessFadeController.this.fromVolume, GaplessFadeController.this.toVolume, ((float) max) / 1000.0f)));
            GaplessFadeController.this.handler.postDelayed(this, 100);
        }
    };
    private FadeTrigger trigger;
    private VolumeListener volumeListener;

    public interface FadeTrigger {
        boolean shouldFadeAt(int i);
    }

    public interface VolumeListener {
        void setPlaybackEnabled(boolean z);

        void setVolume(float f);
    }

    public GaplessFadeController(Handler handler) {
        this.handler = handler;
        this.interpolator = new AccelerateInterpolator();
        this.gaplessEnabled = MusicPreferences.getInstance().isVolumeFade();
        this.gaplessPlay = MusicPreferences.getInstance().getBoolean("gapless_play", false);
        this.fadeEnable = MusicPreferences.getInstance().getBoolean("fade_enable", false);
        this.fadeDuration = MusicPreferences.getInstance().getInt("fade_duration", 6000);
    }

    /**
     * Any pending poll is removed before posting, so only one checkRunnable chain runs at a time.
     */
    private void scheduleCheck() {
        this.handler.removeCallbacks(this.checkRunnable);
        this.handler.post(this.checkRunnable);
    }

    public boolean isGaplessEnabled() {
        return this.gaplessEnabled;
    }

    /**
     * Stops a running ramp and restores full volume but leaves the playback-enabled state
     * unchanged.
     */
    public void cancelFade() {
        if (this.fadeState != 0) {
            this.handler.removeCallbacks(this.volumeRunnable);
            this.volumeListener.setVolume(1.0f);
            this.fadeState = 0;
        }
    }

    public void setFadeIn(boolean z) {
        if (!this.gaplessEnabled) {
            this.volumeListener.setPlaybackEnabled(true);
            this.volumeListener.setVolume(1.0f);
            return;
        }
        boolean z2 = false;
        // Turning fade in off cancels any ramp, restores full volume and switches playback on at
        // once.
        if (!z) {
            if (this.fadeState != 0) {
                this.fadeState = 0;
                this.handler.removeCallbacks(this.volumeRunnable);
                this.volumeListener.setVolume(1.0f);
            }
            this.volumeListener.setPlaybackEnabled(true);
            return;
        }
        // A repeated fade in request leaves the running ramp alone, but a running fade out is
        // replaced.
        if (this.fadeState != 1) {
            z2 = true;
        }
        if (z2) {
            this.handler.removeCallbacks(this.volumeRunnable);
            this.fadeState = 1;
            this.fromVolume = 0.0f;
            this.toVolume = 1.0f;
            this.fadeStartTime = SystemClock.elapsedRealtime();
            // Playback is enabled at volume 0 before the first tick, so the ramp starts silent.
            this.volumeListener.setPlaybackEnabled(true);
            this.volumeListener.setVolume(0.0f);
            this.handler.postDelayed(this.volumeRunnable, 100);
        }
    }

    public void setFadeOut(boolean z) {
        if (!this.gaplessEnabled) {
            this.volumeListener.setPlaybackEnabled(false);
            return;
        }
        boolean z2 = false;
        if (!z) {
            if (this.fadeState != 0) {
                this.fadeState = 0;
                this.handler.removeCallbacks(this.volumeRunnable);
                this.volumeListener.setVolume(1.0f);
            }
            // z is false here, so playback is switched off immediately.
            this.volumeListener.setPlaybackEnabled(z);
            return;
        }
        if (this.fadeState != 2) {
            z2 = true;
        }
        if (z2) {
            this.handler.removeCallbacks(this.volumeRunnable);
            this.fadeState = 2;
            // The fade out starts from full volume whatever the current level is, and playback
            // stays enabled until the ramp finishes.
            this.fromVolume = 1.0f;
            this.toVolume = 0.0f;
            this.fadeStartTime = SystemClock.elapsedRealtime();
            this.handler.postDelayed(this.volumeRunnable, 100);
        }
    }

    public void reset() {
        this.fadeTriggered = false;
        this.nearEnd = false;
        this.fadeDone = false;
    }

    /**
     * i is a position within a total length i2, in the same units as the 2000 and fadeDuration
     * thresholds.
     */
    public void onProgress(int i, int i2) {
        if (this.gaplessPlay) {
            // reload once when less than 2 seconds remain
            if (!this.fadeDone && i2 > 2000 && i2 - i < 2000) {
                // For example, with length 180000 and position 178500, the remaining 1500 is below
                // 2000, so the track reloads once. Lengths of 2000 or less never reload.
                this.fadeDone = true;
                AudioController.getInstance().reloadCurrent();
                return;
            }
        } else if (!this.fadeEnable || this.fadeTriggered || this.nearEnd) {
            return;
        } else {
            int i4 = this.fadeDuration;
            // For example, with fadeDuration 6000 and length 180000, the fade point is 174000, so
            // a cross fade starts on the first update between 174000 and 176000. Lengths no
            // greater than fadeDuration never cross fade.
            if (i2 > i4) {
                int i5 = i2 - i4;
                // start the cross fade within 2 seconds of the fade point
                if (i >= i5 && i <= i5 + 2000) {
                    this.fadeTriggered = true;
                    // fadeTriggered limits this to one request per track. The controller's
                    // callback then starts polling the trigger through scheduleCheck.
                    AudioController.getInstance().crossFadeToNext(new Runnable() {
                        @Override
                        public final void run() {
                            GaplessFadeController.this.scheduleCheck();
                        }
                    });
                }
            }
        }
    }

    public void onProgressUpdate(int i, int i2) {
        if (this.fadeEnable) {
            // This is recomputed on every call, so it returns to false if the position moves back
            // before the fade point.
            this.nearEnd = i >= i2 - this.fadeDuration;
        }
    }

    public void setFadeDuration(int i) {
        // The value is clamped to at least 1000, so 500 becomes 1000. The preference check
        // compares the unclamped argument, but the clamped value is what gets stored.
        this.fadeDuration = Math.max(1000, i);
        if (i != MusicPreferences.getInstance().getInt("fade_duration", 6000)) {
            MusicPreferences.getInstance().putInt("fade_duration", this.fadeDuration);
        }
    }

    public void setFadeEnabled(boolean z) {
        this.fadeEnable = z;
        if (z != MusicPreferences.getInstance().getBoolean("fade_enable", false)) {
            MusicPreferences.getInstance().putBoolean("fade_enable", z);
        }
        if (this.fadeEnable) {
            // Enabling cross fade turns gapless play off, and setGaplessPlay(false) does not call
            // back here, so the two setters do not loop.
            setGaplessPlay(false);
        }
    }

    public void setTrigger(FadeTrigger fadeTrigger) {
        this.trigger = fadeTrigger;
    }

    public void setGaplessPlay(boolean z) {
        this.gaplessPlay = z;
        if (this.gaplessPlay != MusicPreferences.getInstance().getBoolean("gapless_play", false)) {
            MusicPreferences.getInstance().putBoolean("gapless_play", this.gaplessPlay);
        }
        if (this.gaplessPlay) {
            // Enabling gapless play turns cross fade off, and setFadeEnabled(false) does not call
            // back here.
            setFadeEnabled(false);
        }
    }

    public void setGaplessEnabled(boolean z) {
        this.gaplessEnabled = z;
        if (this.gaplessEnabled != MusicPreferences.getInstance().isVolumeFade()) {
            MusicPreferences.getInstance().setVolumeFade(this.gaplessEnabled);
        }
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }
}
