/*
 * Stores the music app's settings in the preference file music_preference through one lazily
 * created instance. Most settings pair a private key method with a getter that supplies the
 * default and a setter. List sort settings resolve through per-list keys, one key shared by the
 * selection screens, and older global keys that only supply defaults. On first creation the
 * install version is written once, and later defaults such as the search queue setting depend on
 * it.
 */
package app.color;

import prefs.hook.SharedPrefs;
import util.SdkVersion;

public class MusicPreferences extends SharedPrefs {
    /**
     * Set once inside getInstance; the private constructor prevents other code from creating more
     * instances.
     */
    private static MusicPreferences instance;

    /**
     * 单例实现，保证全局唯一
     */
    public static MusicPreferences getInstance() {
        // Checked again inside the lock so that two threads arriving together create and
        // initialize only one instance.
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    instance = new MusicPreferences();
                    // Writes install_version on first creation, before this call returns the
                    // instance.
                    instance.initInstallVersion();
                }
            }
        }
        return instance;
    }

    private MusicPreferences() {
        super("music_preference");
    }

    private String keyFirstStart() {
        return "preference_first_start";
    }

    public boolean isFirstStart() {
        // Defaults to true until setFirstStart stores a value.
        return getBoolean(keyFirstStart(), true);
    }

    public void setFirstStart(boolean z) {
        putBoolean(keyFirstStart(), z);
    }

    public int getReservedZero() {
        // Returns the constant 0; nothing is read from storage.
        return 0;
    }

    private String keyTabId() {
        return "preference_tab_id";
    }

    public int getTabId() {
        // Defaults to tab id 1 when nothing is stored.
        return getInt(keyTabId(), 1);
    }

    public void setTabId(int tabId) {
        putInt(keyTabId(), tabId);
    }

    private String keyTab() {
        return "preference_tab";
    }

    public String getTab() {
        return getString(keyTab(), null);
    }

    private String keyViewAs(int i6) {
        // Each list index gets its own key; for example, index 3 uses preference_view_as3.
        return "preference_view_as" + i6;
    }

    public int getViewAs(int i6) {
        return getInt(keyViewAs(i6), 0);
    }

    public void setViewAs(int i6, int i7) {
        // Stores i7 under the key for list index i6.
        putInt(keyViewAs(i6), i7);
    }

    private String keyLockScreen() {
        return "preference_lock_screen";
    }

    public boolean isLockScreen() {
        // Defaults to true only when SdkVersion.isAtLeastO() is false; otherwise it is false until
        // a value is set.
        return getBoolean(keyLockScreen(), !SdkVersion.isAtLeastO());
    }

    public void setLockScreen(boolean lockScreen) {
        putBoolean(keyLockScreen(), lockScreen);
    }

    private String keyLockTimeFormat() {
        return "preference_lock_time_format";
    }

    public int getLockTimeFormat() {
        return getInt(keyLockTimeFormat(), 2);
    }

    public void setLockTimeFormat(int lockTimeFormat) {
        putInt(keyLockTimeFormat(), lockTimeFormat);
    }

    private String keySortStyle(int i6, boolean z) {
        // The selection screens share one key for every list, so i6 is ignored when z is true;
        // otherwise each list index gets its own key, for example pref_sort_style-3.
        if (z) {
            return "pref_music_select_sort_style";
        }
        return "pref_sort_style" + i6;
    }

    public String getSortStyle(int i6) {
        // Reads the main-list key, never the selection key.
        return getSortStyleFor(i6, false);
    }

    public String getSortStyleFor(int i6, boolean z) {
        // The fallback is worked out first and is used only when the per-list or selection key is
        // absent; the older recent-add and global keys never override a stored per-list value.
        String str = "date";
        // Example: with no stored keys, list -3 falls through every branch and keeps date, list -5
        // gets track, and any other list gets title.
        if (i6 == -3 && contains("pref_sort_recent_add_style")) {
            // The date default is never used because this read happens only after contains finds
            // the key; the same holds for title below.
            str = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            str = getString("pref_sort_style", "title");
        } else if (i6 == -5) {
            str = "track";
        } else if (i6 != -3) {
            str = "title";
        }
        // When z is true the shared selection key is read, but the fallback is still computed from
        // i6.
        return getString(keySortStyle(i6, z), str);
    }

    public void setSortStyle(int i6, String str) {
        setSortStyleFor(i6, str, false);
    }

    public void setSortStyleFor(int i6, String str, boolean z) {
        // Writes only the per-list or selection key; the older recent-add and global keys are
        // never written here.
        putString(keySortStyle(i6, z), str);
    }

    private String keySortReverse(int i6, boolean z) {
        if (z) {
            return "pref_select_sort_reverse";
        }
        return "pref_sort_reverse" + i6;
    }

    public boolean isSortReverse(int i6) {
        return isSortReverseFor(i6, false);
    }

    public boolean isSortReverseFor(int i6, boolean z) {
        // The fallback order mirrors getSortStyleFor: the recent-add key for list -3, then the
        // global key, otherwise false; a stored per-list or selection key still wins.
        boolean z2;
        if (i6 == -3 && contains("pref_sort_recent_add_reverse")) {
            // The true and false defaults passed with the older keys never apply, since each key
            // is read only after contains confirms it is stored.
            z2 = getBoolean("pref_sort_recent_add_reverse", true);
        } else if (contains("pref_sort_reverse")) {
            z2 = getBoolean("pref_sort_reverse", false);
        } else {
            z2 = false;
        }
        return getBoolean(keySortReverse(i6, z), z2);
    }

    /**
     * Argument order: z is the value to store and z2 selects the selection key.
     */
    public void setSortReverse(int i6, boolean z, boolean z2) {
        putBoolean(keySortReverse(i6, z2), z);
    }

    // 清除该列表的排序方式与倒序设置（包括选择界面）
    public void resetSort(int i6) {
        // Because the selection keys are shared, resetting any one list also clears the
        // selection-screen sort for all lists. The older global keys stay, so defaults fall back
        // to them.
        removeKeys(keySortStyle(i6, true), keySortStyle(i6, false), keySortReverse(i6, true), keySortReverse(i6, false));
    }

    private String keyLrcGide() {
        return "preference_lrc_gide";
    }

    public boolean isLrcGide() {
        return getBoolean(keyLrcGide(), true);
    }

    public void setLrcGide(boolean z) {
        putBoolean(keyLrcGide(), z);
    }

    private String keyGide() {
        return "preference_gide";
    }

    public boolean isGide() {
        return getBoolean(keyGide(), true);
    }

    public void setGide(boolean z) {
        putBoolean(keyGide(), z);
    }

    private String keyHeadsetControlAllow() {
        return "preference_headset_control_allow";
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(keyHeadsetControlAllow(), true);
    }

    private String keyHeadsetOutStop() {
        return "preference_headset_out_stop";
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(keyHeadsetOutStop(), true);
    }

    private String keyHeadsetInPlay() {
        return "preference_headset_in_play";
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(keyHeadsetInPlay(), false);
    }

    private String keyTimerAfterPlay() {
        return "preference_timer_after_play";
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(keyTimerAfterPlay(), false);
    }

    public void setTimerAfterPlay(boolean z) {
        putBoolean(keyTimerAfterPlay(), z);
    }

    private String keyShakeChangeMusic() {
        return "preference_shake_change_music";
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(keyShakeChangeMusic(), false);
    }

    private String keyGlVisualizer() {
        return "preference_gl_visualizer";
    }

    /**
     * Defaults to 7 until setGlVisualizer stores a value.
     */
    public int getGlVisualizer() {
        return getInt(keyGlVisualizer(), 7);
    }

    public void setGlVisualizer(int i6) {
        putInt(keyGlVisualizer(), i6);
    }

    private void initInstallVersion() {
        // Only a missing key is written, so existing values are kept and 616 is stored only when
        // the file lacked the key on first access.
        if (!contains("install_version")) {
            putInt("install_version", 616);
        }
    }

    public int getInstallVersion() {
        // 100 is returned only when install_version is absent, which getInstance normally prevents
        // by writing it at creation.
        return getInt("install_version", 100);
    }

    private String keyShowDesktopLyrics() {
        return "show_desktop_lyrics";
    }

    public boolean isShowDesktopLyrics() {
        return getBoolean(keyShowDesktopLyrics(), false);
    }

    public void setShowDesktopLyrics(boolean z) {
        putBoolean(keyShowDesktopLyrics(), z);
    }

    private String keyDeskLrcPosition() {
        return "desk_lrc_position";
    }

    public void setDeskLrcPosition(int i6) {
        putInt(keyDeskLrcPosition(), i6);
    }

    public int getDeskLrcPosition(int i6) {
        // The caller supplies the default, since no position is stored until setDeskLrcPosition
        // runs.
        return getInt(keyDeskLrcPosition(), i6);
    }

    private String keyDeskLrcLock() {
        return "preference_desk_lrc_lock";
    }

    public boolean isDeskLrcLock() {
        return getBoolean(keyDeskLrcLock(), false);
    }

    public void setDeskLrcLock(boolean z) {
        putBoolean(keyDeskLrcLock(), z);
    }

    private String keyDeskLrcAlpha() {
        return "preference_desk_lrc_alpha";
    }

    public float getDeskLrcAlpha() {
        return getFloat(keyDeskLrcAlpha(), 1.0f);
    }

    public void setDeskLrcAlpha(float f6) {
        putFloat(keyDeskLrcAlpha(), f6);
    }

    private String keyDeskLrcPresetColorPosition() {
        return "preference_desk_lrc_preset_color_position";
    }

    private String keyDeskLrcCustomNormalColorPosition() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    private String keyDeskLrcCustomCurrentColorPosition() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    /**
     * The three desktop lyric color positions are stored under separate keys, each defaulting to
     * 0.
     */
    public int getDeskLrcPresetColorPosition() {
        return getInt(keyDeskLrcPresetColorPosition(), 0);
    }

    public void setDeskLrcPresetColorPosition(int i6) {
        putInt(keyDeskLrcPresetColorPosition(), i6);
    }

    public int getDeskLrcCustomNormalColorPosition() {
        return getInt(keyDeskLrcCustomNormalColorPosition(), 0);
    }

    public void setDeskLrcCustomNormalColorPosition(int i6) {
        putInt(keyDeskLrcCustomNormalColorPosition(), i6);
    }

    public int getDeskLrcCustomCurrentColorPosition() {
        return getInt(keyDeskLrcCustomCurrentColorPosition(), 0);
    }

    public void setDeskLrcCustomCurrentColorPosition(int i6) {
        putInt(keyDeskLrcCustomCurrentColorPosition(), i6);
    }

    private String keyDeskLrcSize() {
        return "preference_desk_lrc_size";
    }

    public int getDeskLrcSize() {
        // Both the desktop lyric size and the lyric text size default to 16.
        return getInt(keyDeskLrcSize(), 16);
    }

    public void setDeskLrcSize(int i6) {
        putInt(keyDeskLrcSize(), i6);
    }

    public boolean isApplicationFolder() {
        // Returns the constant false; nothing is read from storage.
        return false;
    }

    private String keyArtistSortReverse() {
        return "pref_artist_sort_reverse";
    }

    /**
     * Artist and album lists each keep one style and one reverse flag, with no per-list or
     * selection variant; their style defaults are artist and album.
     */
    public boolean isArtistSortReverse() {
        return getBoolean(keyArtistSortReverse(), false);
    }

    public void setArtistSortReverse(boolean z) {
        putBoolean(keyArtistSortReverse(), z);
    }

    private String keyArtistSortStyle() {
        return "pref_artist_sort_style";
    }

    public String getArtistSortStyle() {
        return getString(keyArtistSortStyle(), "artist");
    }

    public void setArtistSortStyle(String str) {
        putString(keyArtistSortStyle(), str);
    }

    private String keyAlbumSortReverse() {
        return "pref_album_sort_reverse";
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(keyAlbumSortReverse(), false);
    }

    public void setAlbumSortReverse(boolean z) {
        putBoolean(keyAlbumSortReverse(), z);
    }

    private String keyAlbumSortStyle() {
        return "pref_album_sort_style";
    }

    public String getAlbumSortStyle() {
        return getString(keyAlbumSortStyle(), "album");
    }

    public void setAlbumSortStyle(String str) {
        putString(keyAlbumSortStyle(), str);
    }

    private String keyFolderSortReverse(boolean z) {
        // The selection screen keeps its own folder reverse flag, separate from the main folder
        // list's flag.
        if (z) {
            return "pref_select_folder_sort_reverse";
        }
        return "pref_folder_sort_reverse";
    }

    private String keyFolderSortStyle() {
        return "pref_folder_sort_style";
    }

    private String keySelectFolderSortStyle() {
        return "pref_select_folder_sort_style";
    }

    public boolean isFolderSortReverse() {
        return isFolderSortReverseFor(false);
    }

    public boolean isFolderSortReverseFor(boolean z) {
        return getBoolean(keyFolderSortReverse(z), false);
    }

    public void setFolderSortReverse(boolean z, boolean z2) {
        // The first argument is the value; the second selects the selection-screen key.
        putBoolean(keyFolderSortReverse(z2), z);
    }

    public String getFolderSortStyleName(boolean z) {
        if (z) {
            return getString(keySelectFolderSortStyle(), "name");
        }
        return getString(keyFolderSortStyle(), "name");
    }

    public void setFolderSortStyle(String str, boolean z) {
        // z selects the selection-screen key, matching getFolderSortStyleName; both styles default
        // to name.
        putString(z ? keySelectFolderSortStyle() : keyFolderSortStyle(), str);
    }

    private String keyPlayMode() {
        return "preference_play_mode";
    }

    public int getPlayMode() {
        return getInt(keyPlayMode(), 1);
    }

    public void setPlayMode(int i6) {
        putInt(keyPlayMode(), i6);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    private String keyPageEffectIndex() {
        return "preference_page_effect_index";
    }

    public int getPageEffectIndex() {
        return getInt(keyPageEffectIndex(), 0);
    }

    public void setPageEffectIndex(int i6) {
        putInt(keyPageEffectIndex(), i6);
    }

    private String keyLyricTextSize() {
        return "preference_lyric_text_size";
    }

    public int getLyricTextSize() {
        return getInt(keyLyricTextSize(), 16);
    }

    public void setLyricTextSize(int i6) {
        putInt(keyLyricTextSize(), i6);
    }

    public int getQueueForSearching() {
        // Example: the 616 written on first creation is above 512, so the default is 1; a stored
        // version of 512 or less gives 0.
        return getInt("queue_for_searching", getInstallVersion() > 512 ? 1 : 0);
    }

    private String keyLyricColor() {
        return "preference_lyric_color";
    }

    public int getLyricColor() {
        return getInt(keyLyricColor(), -9371);
    }

    public void setLyricColor(int i6) {
        putInt(keyLyricColor(), i6);
    }

    public int getEqLastTab() {
        // Uses its key inline instead of a key method; defaults to 0.
        return getInt("preference_eq_last_tab", 0);
    }

    public void setEqLastTab(int i6) {
        putInt("preference_eq_last_tab", i6);
    }

    private String keyVolumeFade() {
        return "preference_volume_fade";
    }

    public boolean isVolumeFade() {
        return getBoolean(keyVolumeFade(), false);
    }

    public void setVolumeFade(boolean z) {
        putBoolean(keyVolumeFade(), z);
    }

    private String keyPlaySpeed() {
        return "preference_play_speed";
    }

    public float getPlaySpeed() {
        // Speed and pitch both default to 1.0f.
        return getFloat(keyPlaySpeed(), 1.0f);
    }

    public void setPlaySpeed(float f6) {
        putFloat(keyPlaySpeed(), f6);
    }

    private String keyPlayPitch() {
        return "preference_play_pitch";
    }

    public float getPlayPitch() {
        return getFloat(keyPlayPitch(), 1.0f);
    }

    public void setPlayPitch(float f6) {
        putFloat(keyPlayPitch(), f6);
    }

    public boolean isUseEnglish() {
        return getBoolean("preference_use_english", false);
    }

    private String keyMaxPlaylistTime() {
        return "preference_max_playlist_time";
    }

    public long getMaxPlaylistTime() {
        // Returns 0 while nothing is stored.
        return getLong(keyMaxPlaylistTime(), 0L);
    }

    public void setMaxPlaylistTime(long j6) {
        putLong(keyMaxPlaylistTime(), j6);
    }

    private String keyBluetoothAutoStart() {
        return "preference_bluetooth_auto_start";
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(keyBluetoothAutoStart(), false);
    }

    private String keyBluetoothAutoStop() {
        return "preference_bluetooth_auto_stop";
    }

    public boolean isBluetoothAutoStop() {
        // Bluetooth auto stop defaults to true, while auto start defaults to false.
        return getBoolean(keyBluetoothAutoStop(), true);
    }

    private String keySlidingSwitch() {
        return "preference_sliding_switch";
    }

    public boolean isSlidingSwitch() {
        return getBoolean(keySlidingSwitch(), true);
    }

    public void setSlidingSwitch(boolean z) {
        putBoolean(keySlidingSwitch(), z);
    }

    public boolean isShortcutPermission() {
        // Both permission flags default to true until set to false.
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean z) {
        putBoolean("preference_shortcut_permission", z);
    }

    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean z) {
        putBoolean("preference_lock_permission", z);
    }

    private String keyPlaylistAddPosition() {
        return "preference_playlist_add_position";
    }

    public int getPlaylistAddPosition() {
        // Defaults to 0 until setPlaylistAddPosition stores another value.
        return getInt(keyPlaylistAddPosition(), 0);
    }

    public void setPlaylistAddPosition(int i6) {
        putInt(keyPlaylistAddPosition(), i6);
    }

    private String keyExcludeMusicSize() {
        return "pref_exclude_music_size";
    }

    public void setExcludeMusicSize(int i6) {
        putInt(keyExcludeMusicSize(), i6);
    }

    public int getExcludeMusicSize() {
        // 51200 is 50 × 1024, matching the 50K in keyIgnore50KMusic.
        return getInt(keyExcludeMusicSize(), 51200);
    }

    private String keyExcludeMusicDuration() {
        return "pref_exclude_music_duration";
    }

    public void setExcludeMusicDuration(int i6) {
        putInt(keyExcludeMusicDuration(), i6);
    }

    public int getExcludeMusicDuration() {
        // Defaults to 60000; this is kept apart from the separate 60-seconds ignore flag.
        return getInt(keyExcludeMusicDuration(), 60000);
    }

    private String keyTrackClickOperation() {
        return "preference_track_click_operation";
    }

    public boolean isTrackClickOperation() {
        return getBoolean(keyTrackClickOperation(), false);
    }

    private String keyIgnoreRingtone() {
        return "pref_ignore_rington";
    }

    public boolean isIgnoreRingtone() {
        return getBoolean(keyIgnoreRingtone(), false);
    }

    public void setIgnoreRingtone(boolean z) {
        putBoolean(keyIgnoreRingtone(), z);
    }

    private String keyIgnore50KMusic() {
        return "pref_ignore_50K_music";
    }

    public void setIgnore50KMusic(boolean z) {
        putBoolean(keyIgnore50KMusic(), z);
    }

    public boolean isIgnore50KMusic() {
        // Defaults to true, unlike the 60-seconds filter, which defaults to false.
        return getBoolean(keyIgnore50KMusic(), true);
    }

    private String keyIgnore60secondsMusic() {
        return "pref_ignore_60seconds_music";
    }

    public boolean isIgnore60secondsMusic() {
        return getBoolean(keyIgnore60secondsMusic(), false);
    }

    public void setIgnore60secondsMusic(boolean z) {
        putBoolean(keyIgnore60secondsMusic(), z);
    }

    private String keyDriveWarning() {
        return "preference_drive_warning";
    }

    public boolean isDriveWarning() {
        return getBoolean(keyDriveWarning(), true);
    }

    public void setDriveWarning(boolean z) {
        putBoolean(keyDriveWarning(), z);
    }

    private String keyAfterTimerOperation() {
        return "preference_after_timer_operation";
    }

    public int getAfterTimerOperation() {
        return getInt(keyAfterTimerOperation(), 1);
    }

    public void setAfterTimerOperation(int i6) {
        putInt(keyAfterTimerOperation(), i6);
    }

    public int[] getMusicProgress() {
        // Stored as two integers joined by &; for example, setMusicProgress(5, 12000) writes
        // 5&12000.
        String string = getString(keyMusicProgress(), null);
        // Returns -1 and 0 when nothing is stored or when the text does not split into exactly two
        // parts.
        int[] iArr = {-1, 0};
        if (string != null) {
            String[] split = string.split("&");
            if (split.length == 2) {
                // A part that is not a whole number makes parseInt throw NumberFormatException to
                // the caller.
                iArr[0] = Integer.parseInt(split[0]);
                iArr[1] = Integer.parseInt(split[1]);
            }
        }
        return iArr;
    }

    public void setMusicProgress(int i6, int i7) {
        // Ints never contain &, so the stored text always splits back into exactly two parts.
        putString(keyMusicProgress(), i6 + "&" + i7);
    }

    private String keyMusicProgress() {
        return "preference_music_progress";
    }

    private String keyThemeSelectDialogEnable() {
        return "preference_theme_select_dialog_enable";
    }

    public boolean isThemeSelectDialogEnable() {
        return getBoolean(keyThemeSelectDialogEnable(), true);
    }

    public void setThemeSelectDialogEnable(boolean z) {
        putBoolean(keyThemeSelectDialogEnable(), z);
    }

    private String keyShakeLevel() {
        return "preference_shake_level";
    }

    public float getShakeLevel() {
        // Defaults to 0.5f until setShakeLevel stores a value.
        return getFloat(keyShakeLevel(), 0.5f);
    }

    public void setShakeLevel(float f6) {
        putFloat(keyShakeLevel(), f6);
    }
}
