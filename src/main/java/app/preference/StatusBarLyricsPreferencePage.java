/*
 * Runs the lyrics settings rows. onStart performs a permission check with request code 20 and
 * turns desktop lyrics on when it reports the permission held. onResume re-applies the
 * desktop-lyrics permission state and refreshes the status-bar lyrics summary. Tapping the
 * status-bar row opens its own settings screen.
 */
package app.preference;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceDeskLrcItemView;
import com.prisario.music.view.PreferenceItemView;

import lrc.DeskLrcSettings;

import u6.StatusLyricManager;

import permission.PermissionDialogs;

public class StatusBarLyricsPreferencePage extends PreferencePage implements View.OnClickListener {
    private final PreferenceItemView statusBarLyrics;
    private final PreferenceDeskLrcItemView deskLrc;

    public StatusBarLyricsPreferencePage(BaseActivity activity) {
        super(activity);
        deskLrc = activity.findViewById(R.id.preference_show_desk_lrc);
        statusBarLyrics = activity.findViewById(R.id.preference_status_bar_lyrics);
        statusBarLyrics.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        PermissionDialogs.checkWithCallback(activity, 20, has -> {
            if (has) {
                DeskLrcSettings.getInstance().setShowDesktopLyrics(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume keeps the desktop-lyrics row in line with a permission that
        // may have been revoked while the page was away.
        deskLrc.disableLrcWithoutPermission();
        // The summary is rebuilt from the stored config on each resume, so changes made on the
        // status-bar lyrics screen appear on return.
        int resId = StatusLyricManager.getInstance().getConfig().isEnabled() ? R.string.sbar_lyric_opened : R.string.sbar_lyric_closed;
        statusBarLyrics.setSummeryOn(activity.getString(resId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_status_bar_lyrics) {
            ActivityStatusBarLyrics.start(activity);
        }
    }
}
