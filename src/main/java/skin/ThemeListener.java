package skin;

import android.view.View;

/**
 * Applies a theme to one tagged view.
 */
public interface ThemeListener {
    /** Returns true when the tag was handled. */
    boolean applyTheme(SkinTheme theme, Object tag, View view);
}
