/*
 * Extends the music base activity by applying the current theme right after creation, unless
 * isThemeEnabled (true by default) is overridden to return false.
 */
package com.prisario.music.activity.base;

import app.theme.ThemeManager;

public abstract class BaseActivity extends BMusicActivity {
    public void refreshUi() {

    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        if (isThemeEnabled()) {
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    protected boolean isThemeEnabled() {
        return true;
    }
}
