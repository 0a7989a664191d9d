package app.player.control;

import app.color.MusicPreferences;

/**
 * 音效设置: the stored sound effect settings (effect group, equalizer preset, boosts, balance).
 */
public abstract class AudioSettings {

    private static MusicPreferences prefs() {
        return MusicPreferences.getInstance();
    }

    /** The chosen effect group (3D, surround ...), EffectGroup.create's index. */
    public static int getEffectGroupId() {
        return prefs().getInt("effect_group", 0);
    }

    public static void setEffectGroupId(int id) {
        prefs().putInt("effect_group", id);
    }

    /** The equalizer's band style (1: ten bands, else five); the effects are listed per style. */
    public static int getEffectType() {
        return prefs().getInt("equalizer_style", 1);
    }

    /** Name of the effect last chosen in the list of a band style. */
    public static String getEffectName(int presetIndex) {
        return prefs().getString("effect_name_" + presetIndex, "Custom");
    }

    /** Keeps the current effect of a band style's list by its name. */
    public static void saveEffect(int presetIndex, String name) {
        prefs().putString("effect_name_" + presetIndex, name);
    }

    /** True once the built-in effects were written to the database. */
    public static boolean isEffectLocked() {
        return prefs().getBoolean("effect_saved", false);
    }

    public static void setEffectLocked(boolean locked) {
        prefs().putBoolean("effect_saved", locked);
    }

    /** 1: ten equalizer bands, else five. */
    public static int getEqualizerStyle() {
        return getEffectType();
    }

    public static void setEqualizerStyle(int style) {
        prefs().putInt("equalizer_style", style);
    }

    /** Whether an effect group is on (else the user's own settings apply). */
    public static boolean isVirtualizerEnabled() {
        return prefs().getBoolean("effect_group_enabled", false);
    }

    public static void setVirtualizerEnabled(boolean enabled) {
        prefs().putBoolean("effect_group_enabled", enabled);
    }

    public static boolean isAudioEffectEnabled() {
        return prefs().getBoolean("audio_effect_enabled", true);
    }

    public static void setAudioEffectEnabled(boolean enabled) {
        prefs().putBoolean("audio_effect_enabled", enabled);
    }

    /** The reverb chosen in the equalizer: an index of equalizer_free_verb, which sets the virtualizer. */
    public static int getVirtualizerSetting() {
        return prefs().getInt("virtualizer_strength", 0);
    }

    public static void setVirtualizerSetting(int strength) {
        prefs().putInt("virtualizer_strength", strength);
    }

    /** Left channel volume of the balance. */
    public static float getBassBoostStrength() {
        return prefs().getFloat("balance_left", 1.0f);
    }

    public static void setBassBoostStrength(float right) {
        prefs().putFloat("balance_right", right);
    }

    /** Right channel volume of the balance. */
    public static float getLoudnessGain() {
        return prefs().getFloat("balance_right", 1.0f);
    }

    public static void setVolumeBoost(float left) {
        prefs().putFloat("balance_left", left);
    }

    /** Whether the left / right balance applies. */
    public static boolean isLoudnessEnabled() {
        return prefs().getBoolean("balance_enabled", false);
    }

    public static void setLoudnessEnabled(boolean enabled) {
        prefs().putBoolean("balance_enabled", enabled);
    }

    /** Loudness gain, 0 to 1. */
    public static float getDefaultLoudnessRatio() {
        return prefs().getFloat("loudness_ratio", 0.0f);
    }

    public static void setLoudnessRatio(float ratio) {
        prefs().putFloat("loudness_ratio", ratio);
    }

    /** Loudness gain kept by older versions in thousandths; -1 once moved over. */
    public static float getStoredLoudnessRatio() {
        return prefs().getFloat("loudness_ratio_old", -1);
    }

    public static void setStoredLoudnessRatio(float ratio) {
        prefs().putFloat("loudness_ratio_old", ratio);
    }

    /** Bass boost strength, 0 to 1. */
    public static float getDefaultBassBoostRatio() {
        return prefs().getFloat("bass_boost_ratio", 0.0f);
    }

    public static void setBassBoostRatio(float ratio) {
        prefs().putFloat("bass_boost_ratio", ratio);
    }

    /** Bass boost strength kept by older versions in thousandths; -1 once moved over. */
    public static float getStoredBassBoostRatio() {
        return prefs().getFloat("bass_boost_ratio_old", -1);
    }

    public static void setStoredBassBoostRatio(float ratio) {
        prefs().putFloat("bass_boost_ratio_old", ratio);
    }

    /** Whether the volume boost is on. */
    public static boolean isBassBoostEnabled() {
        return prefs().getBoolean("volume_boost_enabled", false);
    }

    public static void setBassBoostEnabled(boolean enabled) {
        prefs().putBoolean("volume_boost_enabled", enabled);
    }

    /** Volume boost strength, 0 to 1. */
    public static float getVirtualizerStrength() {
        return prefs().getFloat("volume_boost_level", 0.0f);
    }

    public static void setBassLevel(float level) {
        prefs().putFloat("volume_boost_level", level);
    }
}
