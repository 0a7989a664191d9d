/*
 * Finds once, when the class loads, whether any audio effect the platform reports has the
 * equalizer type, and keeps the answer in a static flag. Any failure while querying is logged and
 * counts as no equalizer.
 */
package engine;

import android.media.audiofx.AudioEffect;

import util.AppConfig;

/**
 * Whether the device offers the audio effects (its equalizer) at all.
 */
public final class EffectSupport {
    public static final boolean available = hasEqualizer();

    private EffectSupport() {
    }

    private static boolean hasEqualizer() {
        try {
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            if (descriptors != null) {
                for (AudioEffect.Descriptor descriptor : descriptors) {
                    if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(descriptor.type)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            AppConfig.logError("EffectSupport", e);
        }
        return false;
    }
}
