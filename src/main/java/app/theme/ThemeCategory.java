/*
 * Groups picture themes under a category name and a visibility flag. getDisplayName turns six
 * fixed English names into localized strings and returns any other name unchanged, including null.
 * getThemes hands out the internal list itself, so any change a caller makes goes straight into
 * the category.
 */
package app.theme;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.model.theme.PictureColorTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategory {
    private String name;
    private boolean visible;
    /**
     * This is a raw List. addTheme inserts only PictureColorTheme objects, but getThemes returns
     * the list untyped, so callers must cast its elements.
     */
    private final List themes = new ArrayList<>();

    public void addTheme(PictureColorTheme theme) {
        this.themes.add(theme);
    }

    public String getDisplayName(Context context) {
        if ("Local".equals(this.name)) {
            return context.getString(R.string.themes_classify_local);
        }
        if ("Cartoon".equals(this.name)) {
            return context.getString(R.string.themes_classify_cartoon);
        }
        if ("Pets".equals(this.name)) {
            return context.getString(R.string.themes_classify_pets);
        }
        if ("Natural".equals(this.name)) {
            return context.getString(R.string.themes_classify_natural);
        }
        if ("Others".equals(this.name)) {
            return context.getString(R.string.themes_classify_others);
        }
        if ("Characters".equals(this.name)) {
            return context.getString(R.string.themes_classify_characters);
        }
        return this.name;
    }

    public List getThemes() {
        return this.themes;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setName(String name) {
        this.name = name;
    }
}
