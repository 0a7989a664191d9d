package app.audio.volume;

import app.color.MusicPreferences;

import replaygain.ReplayGainInfo;

/**
 * Volume of one player: the fade volume, the left / right balance and the track's replay gain.
 */
public class VolumeState {
    /** The preference holding the replay gain preamp, in dB. */
    public static final String KEY_PREAMP = "replay_gain_preamp";

    private float baseVolume = 1.0f;
    private float stereoLeft = 1.0f;
    private float stereoRight = 1.0f;
    // 0: none, 1: track gain, 2: album gain
    private int replayGainMode;
    private ReplayGainInfo replayGain;
    private float replayGainPreamp;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    public VolumeState() {
        replayGainMode = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
        replayGainPreamp = MusicPreferences.getInstance().getFloat(KEY_PREAMP, 0.0f);
    }

    // Recomputes the output volumes, true when they changed.
    private boolean compute() {
        float gain = 1.0f;
        if (replayGainMode != 0 && replayGain != null) {
            gain = Math.min(1.0f, (float) Math.pow(10.0, (replayGain.getGain(replayGainMode) + replayGainPreamp) / 20.0));
        }
        float left = clamp(baseVolume * stereoLeft * gain);
        float right = clamp(baseVolume * stereoRight * gain);
        boolean changed = left != leftVolume || right != rightVolume;
        leftVolume = left;
        rightVolume = right;
        return changed;
    }

    private static float clamp(float volume) {
        return Math.max(0.0f, Math.min(1.0f, volume));
    }

    public void setBaseVolume(float volume) {
        baseVolume = volume;
        compute();
    }

    /** Sets the fade volume; true when the output volume changed. */
    public boolean updateVolume(float volume) {
        baseVolume = volume;
        return compute();
    }

    public boolean setStereo(float left, float right) {
        stereoLeft = left;
        stereoRight = right;
        return compute();
    }

    public boolean setReplayGainMode(int mode) {
        replayGainMode = mode;
        return compute();
    }

    public boolean setReplayGainPreamp(float preamp) {
        replayGainPreamp = preamp;
        return compute();
    }

    public boolean needsReplayGain() {
        return replayGainMode != 0;
    }

    public void setReplayGain(ReplayGainInfo replayGain) {
        this.replayGain = replayGain;
        compute();
    }

    public ReplayGainInfo getReplayGain() {
        return replayGain;
    }

    /** True when the output differs from a new MediaPlayer's full volume. */
    public boolean hasVolume() {
        return leftVolume != 1.0f || rightVolume != 1.0f;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public void copyFrom(VolumeState other) {
        baseVolume = other.baseVolume;
        stereoLeft = other.stereoLeft;
        stereoRight = other.stereoRight;
        replayGainMode = other.replayGainMode;
        replayGain = other.replayGain;
        replayGainPreamp = other.replayGainPreamp;
        leftVolume = other.leftVolume;
        rightVolume = other.rightVolume;
    }
}
