package u6;

import android.app.Activity;
import android.os.Bundle;

import app.color.MusicPreferences;
import permission.FloatWindowPermission;

/**
 * Changes the status-bar lyric settings of {@link StatusLyricConfig}; the lyric floats over other apps,
 * so it stays off without the float-window permission.
 */
public class StatusLyricManager {

    private static final StatusLyricManager INSTANCE = new StatusLyricManager();

    private final StatusLyricConfig config = new StatusLyricConfig();
    private final MusicPreferences prefs = MusicPreferences.getInstance();

    private StatusLyricManager() {
    }

    public static StatusLyricManager getInstance() {
        return INSTANCE;
    }

    public StatusLyricConfig getConfig() {
        return config;
    }

    /** On the first start of a screen: turns the lyric off when the float-window permission was taken away. */
    public void apply(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null && config.isEnabled() && !FloatWindowPermission.hasPermission(activity)) {
            setEnabled(false);
        }
    }

    public void setEnabled(boolean enabled) {
        prefs.putBoolean(StatusLyricConfig.KEY_ENABLED, enabled);
    }

    public void setClickable(boolean clickable) {
        prefs.putBoolean(StatusLyricConfig.KEY_CLICKABLE, clickable);
    }

    public void setContent(int content) {
        prefs.putInt(StatusLyricConfig.KEY_CONTENT, content);
    }

    public void setGravity(int gravity) {
        prefs.putInt(StatusLyricConfig.KEY_GRAVITY, gravity);
    }

    public void setColor(int color) {
        prefs.putInt(StatusLyricConfig.KEY_COLOR, color);
    }

    public void setX(float x) {
        prefs.putFloat(StatusLyricConfig.KEY_X, x);
    }

    public void setY(float y) {
        prefs.putFloat(StatusLyricConfig.KEY_Y, y);
    }

    public void setWidth(float width) {
        prefs.putFloat(StatusLyricConfig.KEY_WIDTH, width);
    }

    public void setFontSize(float fontSize) {
        prefs.putFloat(StatusLyricConfig.KEY_FONT_SIZE, fontSize);
    }

    public void setAlpha(float alpha) {
        prefs.putFloat(StatusLyricConfig.KEY_ALPHA, alpha);
    }

    /** Puts the look and place back to the defaults (it stays on or off). */
    public void reset() {
        prefs.removeKeys(StatusLyricConfig.KEY_CLICKABLE, StatusLyricConfig.KEY_CONTENT, StatusLyricConfig.KEY_GRAVITY,
                StatusLyricConfig.KEY_COLOR, StatusLyricConfig.KEY_X, StatusLyricConfig.KEY_Y, StatusLyricConfig.KEY_WIDTH,
                StatusLyricConfig.KEY_FONT_SIZE, StatusLyricConfig.KEY_ALPHA);
    }
}
