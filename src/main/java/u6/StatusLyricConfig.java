package u6;

import android.view.Gravity;

import app.color.MusicPreferences;

/**
 * The settings of the status-bar lyric, kept in the preferences: shown or not, clickable, what it
 * shows (0 the lyric line, 1 the song title), its gravity and colour, and its place, width, font size
 * and opacity as fractions of their ranges.
 */
public class StatusLyricConfig {

    static final String KEY_ENABLED = "sbar_lyric_enabled";
    static final String KEY_CLICKABLE = "sbar_lyric_clickable";
    static final String KEY_CONTENT = "sbar_lyric_content";
    static final String KEY_GRAVITY = "sbar_lyric_gravity";
    static final String KEY_COLOR = "sbar_lyric_color";
    static final String KEY_X = "sbar_lyric_x";
    static final String KEY_Y = "sbar_lyric_y";
    static final String KEY_WIDTH = "sbar_lyric_width";
    static final String KEY_FONT_SIZE = "sbar_lyric_font_size";
    static final String KEY_ALPHA = "sbar_lyric_alpha";

    static final int DEFAULT_GRAVITY = Gravity.CENTER_VERTICAL | Gravity.START;
    static final int DEFAULT_COLOR = 0xFFFFFFFF;
    static final float DEFAULT_WIDTH = 0.5f;
    static final float DEFAULT_FONT_SIZE = 0.5f;
    static final float DEFAULT_ALPHA = 1f;

    private final MusicPreferences prefs = MusicPreferences.getInstance();

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public boolean isClickable() {
        return prefs.getBoolean(KEY_CLICKABLE, false);
    }

    public int getContent() {
        return prefs.getInt(KEY_CONTENT, 0);
    }

    public int getGravity() {
        return prefs.getInt(KEY_GRAVITY, DEFAULT_GRAVITY);
    }

    public int getColor() {
        return prefs.getInt(KEY_COLOR, DEFAULT_COLOR);
    }

    public float getX() {
        return prefs.getFloat(KEY_X, 0f);
    }

    public float getY() {
        return prefs.getFloat(KEY_Y, 0f);
    }

    public float getWidth() {
        return prefs.getFloat(KEY_WIDTH, DEFAULT_WIDTH);
    }

    public float getFontSize() {
        return prefs.getFloat(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public float getAlpha() {
        return prefs.getFloat(KEY_ALPHA, DEFAULT_ALPHA);
    }
}
