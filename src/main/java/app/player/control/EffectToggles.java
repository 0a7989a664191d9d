/*
 * Static shortcuts to the shared EffectEngine for enabling effects and for bass-boost on/off and
 * strength, plus a support flag copied once.
 */
package app.player.control;

import engine.EffectEngine;
import engine.EffectSupport;

/**
 * 音效开关
 */
public abstract class EffectToggles {
    /**
     * Copied when this class loads, so later changes to EffectSupport.available are not seen here.
     */
    public static final boolean isEffectAvailable = EffectSupport.available;

    public static void enableEffect() {
        EffectEngine.getInstance().enableEffect();
    }

    public static void setBassBoostEnabled(boolean enable) {
        EffectEngine.getInstance().setBassBoostEnabled(enable);
    }

    public static void setBassBoostStrength(float strength) {
        EffectEngine.getInstance().setBassBoostStrength(strength);
    }
}
