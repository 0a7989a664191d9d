/*
 * Wires the miscellaneous settings entries: the language switch, share, rate, feedback, a hot-app
 * entry with a count badge, and two update-related rows. Clicks are routed by view id through
 * onClick. The page also listens to two singletons. AppWallManager calls onDataChanged to refresh
 * the badge, but only when ListItemSize.enabled is set. UpdateManager calls onUpdateStateChanged
 * to enable or disable the check-update select box. The app-wall listener is removed in onDestroy
 * under the same flag it was added with.
 */
package app.preference;

import app.color.AdHelper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import appwall.data.AppWallDataSource;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.update.UpdateManager;
import app.update.UpdateState;
import app.update.UpdateStateListener;

import appwall.AppWallManager;

import app.locale.LanguageHelper;

import app.util.ShareUtil;
import util.ViewUtil;

import v5.ListItemSize;

public class OtherSettingsPage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener, AppWallDataSource.OnDataChangedListener, UpdateStateListener {

    /**
     * Count badge shown on the hot-app entry, drawn on a red oval background built in the
     * constructor.
     */
    private TextView hotAppCountView;
    private PreferenceItemView hideUpdateReminderItem;
    private PreferenceItemView checkUpdateItem;

    public OtherSettingsPage(BaseActivity activity) {
        super(activity);

        PreferenceItemView useEnglishItem = activity.findViewById(R.id.preference_use_english);
        useEnglishItem.setOnPreferenceChangedListener(this);

        activity.findViewById(R.id.preference_share).setOnClickListener(this);
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);

        hotAppCountView = activity.findViewById(R.id.preference_hot_app_count);
        GradientDrawable countDrawable = new GradientDrawable();
        countDrawable.setShape(GradientDrawable.OVAL);
        countDrawable.setColor(0xFFFE2626);
        ViewUtil.setBackground(hotAppCountView, countDrawable);
        // When the hot-app feature flag is set, the entry becomes clickable, the page subscribes
        // to app-wall changes, and onDataChanged is called once right away so the badge shows a
        // count before any change arrives.
        if (ListItemSize.enabled) {
            activity.findViewById(R.id.preference_hot_app).setOnClickListener(this);
            AppWallManager.getInstance().addListener(this);
            onDataChanged();
        } else {
            activity.findViewById(R.id.preference_hot_app).setVisibility(View.GONE);
            View hotAppDivider = activity.findViewById(R.id.preference_hot_app_divider);
            // The divider is looked up separately and null-checked, so a layout without it is
            // still accepted.
            if (null != hotAppDivider) hotAppDivider.setVisibility(View.GONE);
        }

        hideUpdateReminderItem = activity.findViewById(R.id.preference_hide_update_reminder);
        // Starts from the reminder flag stored in UpdateManager. After that, onClick flips the
        // selection itself instead of relying on the view.
        hideUpdateReminderItem.setSelected(UpdateManager.getInstance().isHideReminder());
        hideUpdateReminderItem.setOnClickListener(this);
        checkUpdateItem = activity.findViewById(R.id.preference_check_update);
        checkUpdateItem.setOnClickListener(this);
        // Clears the select box tag and enables it before registering with UpdateManager, and
        // onUpdateStateChanged later changes it from that starting state.
        checkUpdateItem.getSelectBox().setTag(null);
        ViewUtil.setEnabled(checkUpdateItem.getSelectBox(), true);
        UpdateManager.getInstance().addListener(activity, this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean on) {
        int id = view.getId();
        if (id == R.id.preference_use_english) {
            // Only the use-English switch is handled here. LanguageHelper decides whether the
            // language really changed before it resets the activity.
            LanguageHelper.resetActivityIfLanguageChanged(activity);
        }
    }

    @Override
    public void onUpdateStateChanged(UpdateState state) {
        // The select box is disabled while an update is available and enabled otherwise.
        ViewUtil.setEnabled(checkUpdateItem.getSelectBox(), !state.isUpdateAvailable());
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same ListItemSize.enabled check used for addListener, so a page
        // that never subscribed never calls removeListener.
        if (ListItemSize.enabled) AppWallManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preference_hot_app) {
            AppWallManager.getInstance().openHotApp(activity);
        } else if (id == R.id.preference_rate_for_us) {
            AdHelper.showExitAd(activity);
        } else if (id == R.id.preference_share) {
            ShareUtil.share(activity);
        } else if (id == R.id.preference_hide_update_reminder) {
            // Computes the new state from the current selection, then updates the view and the
            // stored flag with that same value.
            boolean selected = !hideUpdateReminderItem.isSelected();
            hideUpdateReminderItem.setSelected(selected);
            UpdateManager.getInstance().setHideReminder(selected);
        } else if (id == R.id.preference_check_update) {
            UpdateManager.getInstance().checkUpdate(activity);
        } else if (id == R.id.preference_feedback) {
            ActivityFeedback.start(activity);
        }
    }

    @Override
    public void onDataChanged() {
        // Example: a count of 3 sets the text to "3" and passes false to setVisible, while a count
        // of 0 passes true.
        int count = AppWallManager.getInstance().getGiftCount();
        hotAppCountView.setText(String.valueOf(count));
        ViewUtil.setVisible(hotAppCountView, count == 0);
    }
}
