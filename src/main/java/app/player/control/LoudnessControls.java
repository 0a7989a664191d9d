/*
 * Static pass-throughs to the shared EffectEngine for loudness: enabling it, switching it on or
 * off, and setting its gain.
 */
package app.player.control;

import engine.EffectEngine;

/**
 * 响度增强控制
 */
public abstract class LoudnessControls {

    public static void enableLoudness() {
        EffectEngine.getInstance().enableLoudness();
    }

    public static void setLoudnessEnabled(boolean enabled) {
        EffectEngine.getInstance().setLoudnessEnabled(enabled);
    }

    public static void setLoudnessGain(float gain) {
        EffectEngine.getInstance().setLoudnessGain(gain);
    }
}
