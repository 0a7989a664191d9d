/*
 * Static access to the engine's equalizer bands, plus conversions between slider progress from 0
 * to 1 and band levels from -1500 to 1500.
 */
package app.player.control;

import engine.EffectEngine;

/**
 * 均衡器格式相关
 */
public abstract class EqualizerFormat {

    public static String formatBandLevel(int band) {
        int level = EffectEngine.getInstance().getBandLevel(band);
        // Values under 1000 print as they are. Larger values keep one truncated decimal: 1250
        // gives "1.2k", 3000 gives "3k", 14000 gives "14k".
        if (level < 1000) {
            return level + "";
        }
        int decimal = (level % 1000) / 100;
        if (decimal != 0) {
            return level / 1000 + "." + decimal + "k";
        }
        return level / 1000 + "k";
    }

    public static int getBandCount() {
        return EffectEngine.getInstance().getBandCount();
    }

    public static int getBandLevelMin() {
        return EffectEngine.getInstance().getBandLevelMin();
    }

    public static int progressToLevel(float progress) {
        // Maps progress 0 to -1500, 0.5 to 0 and 1 to 1500. The cast truncates toward zero.
        return (int) ((progress * 2.0f - 1.0f) * 1500.0f);
    }

    public static void resetEqualizer() {
        EffectEngine.getInstance().resetEqualizer();
    }

    public static void setBandLevel(int band, int level) {
        EffectEngine.getInstance().setBandLevel(band, level);
    }

    public static void setBandLevels(int[] levels) {
        EffectEngine.getInstance().setBandLevels(levels);
    }

    public static void setEqualizerEnabled(boolean enabled) {
        EffectEngine.getInstance().setEqualizerEnabled(enabled);
    }

    public static float levelToProgress(int level) {
        // Inverse of progressToLevel: a level of 750 gives (750 + 1500) / 2 / 1500 = 0.75.
        return (level + 1500) / 2.0f / 1500.0f;
    }
}
