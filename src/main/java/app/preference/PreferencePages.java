/*
 * Builds one instance of each settings page for an activity and passes events, lifecycle calls and
 * theme changes on to them. Calls reach the pages in list order, so the player page always comes
 * first and the theme page last. Each page constructor looks up its views through
 * activity.findViewById and uses the results at once, so the activity's content view must already
 * contain those views when this is built.
 */
package app.preference;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;

public class PreferencePages {
    /**
     * Holds the pages in construction order, and every loop below visits them in this order.
     */
    private final List<PreferencePage> pages;

    public PreferencePages(BaseActivity activity) {
        pages = new ArrayList<>();

        pages.add(new PlayerPreferencePage(activity));
        pages.add(new FadePage(activity));
        pages.add(new StatusBarLyricsPreferencePage(activity));
        pages.add(new ReplayGainPage(activity));
        pages.add(new EqualizerPreferencePage(activity));
        pages.add(new FolderPreferencePage(activity));
        pages.add(new LockScreenPreferencePage(activity));
        pages.add(new NotificationPreferencePage(activity));
        pages.add(new OtherSettingsPage(activity));
        pages.add(new PlaylistPage(activity));
        pages.add(new ThemePreferencePage(activity));
    }

    /**
     * Every page receives every event, and each page ignores the types it does not handle.
     */
    public void dispathEvent(Object eventObject) {
        for (PreferencePage page : pages) {
            page.onEvent(eventObject);
        }
    }

    public void onDestroy() {
        for (PreferencePage page : pages) {
            page.onDestroy();
        }
    }

    public void onStart() {
        for (PreferencePage page : pages) {
            page.onStart();
        }
    }

    public void onResume() {
        for (PreferencePage page : pages) {
            page.onResume();
        }
    }

    /**
     * Forwards the new skin theme to each page's onConfigChanged.
     */
    public void onThemeChanged(SkinTheme theme) {
        for (PreferencePage page : pages) {
            page.onConfigChanged(theme);
        }
    }
}
