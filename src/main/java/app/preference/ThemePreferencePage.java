/*
 * Routes taps on the appearance and account rows to dialogs or activities. Page effect and accent
 * colour open dialogs, while feedback, premium purchase and subscription management open
 * activities. The dark-mode row is the only one with state. A tap asks ThemeManager to flip the
 * current theme, and the row's selection is updated only when onConfigChanged delivers the
 * resulting theme.
 */
package app.preference;

import android.view.View;

import app.dialog2.AccentColorDialog;
import app.dialog2.PageEffectDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityBillingPurchase;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivitySubscriptionManager;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import skin.SkinTheme;

import app.theme.ThemeManager;

public class ThemePreferencePage extends PreferencePage implements View.OnClickListener {
    private final PreferenceItemView darkMode;

    public ThemePreferencePage(BaseActivity activity) {
        super(activity);
        activity.findViewById(R.id.preference_page_effect).setOnClickListener(this);
        darkMode = activity.findViewById(R.id.preference_dark_mode);
        darkMode.setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);
        activity.findViewById(R.id.preference_go_premium).setOnClickListener(this);
        activity.findViewById(R.id.preference_manage_subscription).setOnClickListener(this);
    }

    @Override
    public void onConfigChanged(SkinTheme theme) {
        super.onConfigChanged(theme);
        // The selection follows the theme passed in, not the click, so the row shows what was
        // actually applied.
        darkMode.setSelected(theme.isDarkMode());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_page_effect) {
            PageEffectDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_dark_mode) {
            ThemeManager manager = ThemeManager.getInstance();
            // The new mode is the inverse of the current theme rather than the row's selected
            // state, so a stale row cannot flip the theme the wrong way.
            manager.setDarkMode(!manager.getCurrentTheme().isDarkMode());
        } else if (v.getId() == R.id.preference_accent_color) {
            new AccentColorDialog().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_feedback) {
            ActivityFeedback.start(activity);
        } else if (v.getId() == R.id.preference_go_premium) {
            ActivityBillingPurchase.start(activity);
        } else if (v.getId() == R.id.preference_manage_subscription) {
            ActivitySubscriptionManager.start(activity);
        }
    }
}
