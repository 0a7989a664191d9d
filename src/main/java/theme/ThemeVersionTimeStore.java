/*
 * Stores the theme config version time as a long under the "theme_version_time" preference key,
 * reading 0 when none is stored.
 */
package theme;

import app.color.MusicPreferences;

import update.VersionTimeStore;

public class ThemeVersionTimeStore extends VersionTimeStore {
    @Override
    public void setVersionTime(long time) {
        MusicPreferences.getInstance().putLong("theme_version_time", time);
    }

    @Override
    public long getVersionTime() {
        return MusicPreferences.getInstance().getLong("theme_version_time", 0L);
    }
}
