/*
 * Base for settings sections that share one activity. It holds the host activity for subclasses
 * and offers empty event, lifecycle and theme hooks that subclasses override as needed.
 */
package app.preference;

import com.prisario.music.activity.base.BaseActivity;

import skin.SkinTheme;

public abstract class PreferencePage {
    protected final BaseActivity activity;

    public PreferencePage(BaseActivity activity) {
        this.activity = activity;
    }

    public void onEvent(Object event) {

    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onConfigChanged(SkinTheme theme) {

    }
}
