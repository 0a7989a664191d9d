package engine;

import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;

import util.AppConfig;

/**
 * The audio effects on the player's audio session: a 5 or 10 band equalizer (mapped onto the device's
 * bands), bass boost, virtualizer, loudness and volume boost. Values are kept and applied again when the
 * session changes.
 */
public class EffectEngine {
    private static final int[] FREQUENCIES_10 = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final int[] FREQUENCIES_5 = {60, 230, 910, 3600, 14000};
    // largest loudness / volume boost gain in mB
    private static final int MAX_GAIN = 1500;
    // the last index of the reverb list
    private static final int REVERB_LEVELS = 6;
    private static EffectEngine instance;

    private int audioSessionId = -1;
    private int releasedSessionId = -1;
    private MediaPlayer player;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private LoudnessEnhancer loudness;
    private LoudnessEnhancer volumeBoost;

    private int[] frequencies = FREQUENCIES_10;
    private int[] bandLevels = new int[FREQUENCIES_10.length];
    private boolean equalizerEnabled, bassEnabled, virtualizerEnabled, loudnessEnabled, boostEnabled;
    private float bassStrength, virtualizerStrength, loudnessGain, boostStrength;

    public static EffectEngine getInstance() {
        if (instance == null) {
            synchronized (EffectEngine.class) {
                if (instance == null) {
                    instance = new EffectEngine();
                }
            }
        }
        return instance;
    }

    private EffectEngine() {
    }

    /** Moves the effects onto another audio session. */
    public void setAudioSession(int sessionId) {
        if (sessionId == audioSessionId) {
            return;
        }
        releaseEffects();
        audioSessionId = sessionId;
        try {
            equalizer = new Equalizer(0, sessionId);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
        try {
            bassBoost = new BassBoost(0, sessionId);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
        try {
            virtualizer = new Virtualizer(0, sessionId);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
        try {
            loudness = new LoudnessEnhancer(sessionId);
            volumeBoost = new LoudnessEnhancer(sessionId);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
        enableEffect();
    }

    private void releaseEffects() {
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer, loudness, volumeBoost}) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        loudness = null;
        volumeBoost = null;
    }

    /** Lets the effects go; the next session gets new ones. */
    public void release() {
        releaseEffects();
        if (audioSessionId != -1) {
            releasedSessionId = audioSessionId;
        }
        audioSessionId = -1;
    }

    /** Makes the effects again on the session they were let go from, when no other session came since. */
    public void restore() {
        if (audioSessionId == -1 && releasedSessionId != -1) {
            setAudioSession(releasedSessionId);
        }
    }

    /** Whether this app holds the equalizer of the session (false when another app took it). */
    public boolean hasControl() {
        try {
            return equalizer == null || equalizer.hasControl();
        } catch (Throwable e) {
            return false;
        }
    }

    public void attachPlayer(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
        if (mediaPlayer != null) {
            setAudioSession(mediaPlayer.getAudioSessionId());
        }
    }

    /** Applies every kept value to the live effects. */
    public void enableEffect() {
        applyEqualizer();
        applyBassBoost();
        applyVirtualizer();
        applyGain(loudness, loudnessEnabled, loudnessGain);
        applyGain(volumeBoost, boostEnabled, boostStrength);
    }

    // Each device band takes the level of the nearest of our bands.
    private void applyEqualizer() {
        if (equalizer == null) {
            return;
        }
        try {
            short[] range = equalizer.getBandLevelRange();
            short count = equalizer.getNumberOfBands();
            for (short band = 0; band < count; band++) {
                int frequency = equalizer.getCenterFreq(band) / 1000;
                int nearest = 0;
                for (int i = 1; i < frequencies.length; i++) {
                    if (Math.abs(frequencies[i] - frequency) < Math.abs(frequencies[nearest] - frequency)) {
                        nearest = i;
                    }
                }
                // a device that tells no range (an empty one) takes the level as it is
                int level = range[1] > range[0] ? Math.max(range[0], Math.min(range[1], bandLevels[nearest])) : bandLevels[nearest];
                equalizer.setBandLevel(band, (short) level);
            }
            equalizer.setEnabled(equalizerEnabled);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
    }

    private void applyBassBoost() {
        if (bassBoost == null) {
            return;
        }
        try {
            // a device without per mille steps rounds the strength to the one it has
            bassBoost.setStrength((short) (bassStrength * 1000));
            bassBoost.setEnabled(bassEnabled && bassStrength > 0);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
    }

    private void applyVirtualizer() {
        if (virtualizer == null) {
            return;
        }
        try {
            virtualizer.setStrength((short) (virtualizerStrength * 1000));
            virtualizer.setEnabled(virtualizerEnabled && virtualizerStrength > 0);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
    }

    private void applyGain(LoudnessEnhancer enhancer, boolean enabled, float strength) {
        if (enhancer == null) {
            return;
        }
        try {
            enhancer.setTargetGain((int) (strength * MAX_GAIN));
            enhancer.setEnabled(enabled && strength > 0);
        } catch (Throwable e) {
            AppConfig.logError("EffectEngine", e);
        }
    }

    /** Chooses 10 bands (style 1) or 5 bands. */
    public void setPreset(int style) {
        int[] wanted = style == 1 ? FREQUENCIES_10 : FREQUENCIES_5;
        if (wanted != frequencies) {
            frequencies = wanted;
            bandLevels = new int[wanted.length];
            applyEqualizer();
        }
    }

    public int getBandCount() {
        return frequencies.length;
    }

    /** Centre frequency of a band, in Hz. */
    public int getBandLevel(int band) {
        return frequencies[band];
    }

    /** Lowest band level of the device's equalizer, in mB. */
    public int getBandLevelMin() {
        return equalizer == null ? -1500 : equalizer.getBandLevelRange()[0];
    }

    public void setBandLevel(int band, int level) {
        if (band >= 0 && band < bandLevels.length) {
            bandLevels[band] = level;
            applyEqualizer();
        }
    }

    public void setBandLevels(int[] levels) {
        for (int i = 0; i < bandLevels.length; i++) {
            bandLevels[i] = i < levels.length ? levels[i] : 0;
        }
        applyEqualizer();
    }

    public void resetEqualizer() {
        bandLevels = new int[frequencies.length];
        applyEqualizer();
    }

    public void setEqualizerEnabled(boolean enabled) {
        equalizerEnabled = enabled;
        applyEqualizer();
    }

    /** Bass boost on or off. */
    public void setLooping(boolean enabled) {
        bassEnabled = enabled;
        applyBassBoost();
    }

    /** Bass boost strength, 0 to 1. */
    public void setSpeed(float strength) {
        bassStrength = strength;
        applyBassBoost();
    }

    /** Bass boost back to none. */
    public void stopPlayback() {
        bassStrength = 0;
        applyBassBoost();
    }

    public void setVirtualizerEnabled(boolean enabled) {
        virtualizerEnabled = enabled;
        applyVirtualizer();
    }

    /** Virtualizer level: the index of the equalizer's reverb list (equalizer_free_verb), 0 (none) to 6. */
    public void setVirtualizerStrength(int level) {
        virtualizerStrength = Math.min(1f, level / (float) REVERB_LEVELS);
        applyVirtualizer();
    }

    /** Virtualizer back to none. */
    public void enableVirtualizer() {
        virtualizerStrength = 0;
        applyVirtualizer();
    }

    public void setLoudnessEnabled(boolean enabled) {
        loudnessEnabled = enabled;
        applyGain(loudness, loudnessEnabled, loudnessGain);
    }

    /** Loudness gain, 0 to 1. */
    public void setLoudnessGain(float gain) {
        loudnessGain = gain;
        applyGain(loudness, loudnessEnabled, loudnessGain);
    }

    /** Loudness back to none. */
    public void enableLoudness() {
        loudnessGain = 0;
        applyGain(loudness, loudnessEnabled, loudnessGain);
    }

    /** Volume boost on or off. */
    public void setBassBoostEnabled(boolean enabled) {
        boostEnabled = enabled;
        applyGain(volumeBoost, boostEnabled, boostStrength);
    }

    /** Volume boost strength, 0 to 1. */
    public void setBassBoostStrength(float strength) {
        boostStrength = strength;
        applyGain(volumeBoost, boostEnabled, boostStrength);
    }
}
