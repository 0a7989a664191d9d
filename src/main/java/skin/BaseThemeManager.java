package skin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import theme.ThemeCache;

/**
 * Keeps the current theme, applies it to views and re-applies it to the registered views when it changes.
 */
public abstract class BaseThemeManager {
    private SkinTheme currentTheme;

    public abstract ThemeListener getThemeListener();

    public abstract SkinTheme createDefaultTheme();

    protected abstract SkinTheme readTheme();

    protected abstract void saveTheme(SkinTheme skinTheme);

    public abstract void onThemeChanged(SkinTheme skinTheme);

    public SkinTheme getCurrentTheme() {
        if (currentTheme == null) {
            currentTheme = readTheme();
        }
        return currentTheme;
    }

    /** Reads the saved theme and decodes its pictures, falling back to the default theme. */
    public void load(Context context) {
        SkinTheme theme = readTheme();
        if (!theme.loadBitmaps(context)) {
            theme = createDefaultTheme();
            theme.loadBitmaps(context);
        }
        applyTheme(theme, false, true);
    }

    /** Makes the theme (its pictures loaded) the current one and saves it. */
    public void setCurrentTheme(SkinTheme theme) {
        applyTheme(theme, true, true);
    }

    public void applyTheme(SkinTheme theme, boolean save, boolean notify) {
        currentTheme = theme;
        if (save) {
            saveTheme(theme);
        }
        if (notify) {
            for (Object[] entry : ThemeCache.getEntries()) {
                View view = (View) entry[0];
                ThemeListener listener = (ThemeListener) entry[1];
                if (entry[2] != null) {
                    applyTag(view, theme, listener, entry[2]);
                } else {
                    applyTheme(view, theme, listener);
                }
            }
            onThemeChanged(theme);
        }
    }

    public void registerView(View view) {
        registerView(view, null);
    }

    /** Applies the current theme to the view's tagged views now and whenever the theme changes. */
    public void registerView(View view, ThemeListener listener) {
        ThemeCache.put(view, listener, null);
        applyTheme(view, getCurrentTheme(), listener);
    }

    /** Applies the current theme to the view as if it carried the tag, now and whenever the theme changes. */
    public void applyTag(View view, ThemeListener listener, Object tag) {
        ThemeCache.put(view, listener, tag);
        applyTag(view, getCurrentTheme(), listener, tag);
    }

    /** Applies the theme to every view of the tree that has a tag. */
    public void applyTheme(View view, SkinTheme theme, ThemeListener listener) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null) {
            applyTag(view, theme, listener, tag);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, listener);
            }
        }
    }

    /** The listener handles the tag first; what it leaves goes to {@link #getThemeListener()}. */
    public void applyTag(View view, SkinTheme theme, ThemeListener listener, Object tag) {
        if (listener == null || !listener.applyTheme(theme, tag, view)) {
            getThemeListener().applyTheme(theme, tag, view);
        }
    }
}
