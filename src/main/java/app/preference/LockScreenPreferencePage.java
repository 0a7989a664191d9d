/*
 * Drives the lock-screen settings: the on/off row, the clock format and the background choice.
 * Choices are read from and written to MusicPreferences, and each write is followed by a summary
 * refresh. Turning the lock screen on first checks a permission through PermissionManager. A
 * rationale or a one-time tip dialog may interrupt that step. In onStart, a check sharing request
 * code 25 with that rationale enables the lock screen when it reports the permission granted.
 * After any change to the lock-screen flag, ScreenOnReceiverManager is re-initialised.
 */
package app.preference;

import app.audio.controller.ScreenOnReceiverManager;
import app.color.MusicPreferences;
import app.color.ThemedDialogs;

import dialog.DialogHelper;
import dialog.DialogUtil;
import dialog.ListDialogUtil;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import event.LockScreenPermissionEvent;

import util.BitUtil;
import util.PermissionUtil;
import util.SdkVersion;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionManager;
import permission.PermissionState;

import java.util.ArrayList;
import java.util.List;

public class LockScreenPreferencePage extends PreferencePage implements View.OnClickListener {
    private PreferenceItemView lockScreen;
    private PreferenceItemView lockTimeFormat;
    private PreferenceItemView lockBackground;
    /**
     * A single PermissionManager instance serves both the state check in onClick and the request
     * made from the tip dialog.
     */
    private final PermissionManager lockScreenManager = PermissionManager.getInstance();

    public LockScreenPreferencePage(BaseActivity activity) {
        super(activity);
        lockScreen = activity.findViewById(R.id.preference_lock_screen);
        // The row defaults to checked only below Android O.
        lockScreen.setDefaultValue(!SdkVersion.isAtLeastO());
        lockScreen.setOnClickListener(this);
        lockTimeFormat = activity.findViewById(R.id.preference_lock_time_format);
        lockTimeFormat.setOnClickListener(this);
        updateLockTimeFormatSummary();
        lockBackground = activity.findViewById(R.id.preference_lock_background);
        lockBackground.setOnClickListener(this);
        updateLockBackgroundSummary();
    }

    private void updateLockBackgroundSummary() {
        // Stored value 0 means the theme background, and any other value (default 1) means
        // artwork. This matches the two-row order of the background dialog.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 0) {
            lockBackground.setSummeryOn(activity.getString(R.string.lock_screen_theme));
        } else {
            lockBackground.setSummeryOn(activity.getString(R.string.lock_screen_artwork));
        }
    }

    private void updateLockTimeFormatSummary() {
        int index = MusicPreferences.getInstance().getLockTimeFormat();
        String[] array = activity.getResources().getStringArray(R.array.time_format_array);
        // The stored value indexes the resource array directly, so the array must be in
        // stored-value order (0 = 12h, 1 = 24h, 2 = auto), not in dialog order, and the value must
        // stay in range.
        lockTimeFormat.setSummeryOn(array[index]);
    }

    /**
     * The positive button requests the permission and clears the lock-permission flag. That flag
     * gates this tip in onClick, so the tip is offered only until the user accepts it once. Cancel
     * has no listener and leaves the flag set.
     */
    private void showLockScreenPermissionDialog(final PermissionState state) {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_lock_screen, state.getPermissionName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lockScreenManager.requestPermission(activity, state);
                MusicPreferences.getInstance().setLockPermission(false);
                DialogHelper.dismiss();
            }
        };
        DialogUtil.show(activity, builder);

    }

    /**
     * The event only checks the switch. The stored lock-screen flag is written elsewhere
     * (onStart's callback or onClick).
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof LockScreenPermissionEvent) {
            lockScreen.setChecked(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Request code 25 matches the rationale shown from onClick. When the check reports the
        // permission held, the lock screen is switched on and the receiver manager is
        // re-initialised.
        PermissionDialogs.checkWithCallback(activity, 25, new PermissionCallback() {
            @Override
            public void onResult(boolean has) {
                if (has) {
                    MusicPreferences.getInstance().setLockScreen(true);
                    ScreenOnReceiverManager.getInstance().init();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_lock_time_format) {
            if (PermissionUtil.isAllowed()) {
                List<String> list = new ArrayList<>(2);
                list.add(activity.getString(R.string.time_format_auto));
                list.add(activity.getString(R.string.time_format_12));
                list.add(activity.getString(R.string.time_format_24));

                ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
                builder.items = list;
                // list order auto, 12, 24 is stored as 2, 0, 1
                builder.checkedIndex = (MusicPreferences.getInstance().getLockTimeFormat() + 1) % 3;
                builder.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent1, View view1, int position1, long id1) {
                        DialogHelper.dismiss();
                        // This is the inverse of the checked-index mapping: row 0 gives (0+2)%3 =
                        // 2, row 1 gives 0 and row 2 gives 1.
                        int value = (position1 + 2) % 3;
                        MusicPreferences.getInstance().setLockTimeFormat(value);
                        updateLockTimeFormatSummary();
                    }
                };
                ListDialogUtil.showList(activity, builder);
            }
        } else if (v.getId() == R.id.preference_lock_screen) {
            // The new state is the inverse of the stored flag; the row's visual state is not
            // consulted.
            boolean lockScreen = !MusicPreferences.getInstance().isLockScreen();
            if (lockScreen) {
                // The permission is checked only when switching on. Switching off goes straight to
                // the save below.
                PermissionState state = lockScreenManager.check(activity, 4);
                // Status 0 counts as nothing to do, and a null permission name leaves nothing to
                // show in the message.
                if (state.getStatus() != 0 && state.getPermissionName() != null) {
                    // In this case the rationale is shown and the method returns before saving, so
                    // the lock screen stays off.
                    if (state.getStatus() == 1 && BitUtil.hasFlag(state.getFlags(), 2)) {
                        PermissionDialogs.showRationale(activity, activity.getString(R.string.permission_lock_screen, state.getPermissionName()), 25);
                        return;
                    } else if (MusicPreferences.getInstance().isLockPermission() && PermissionUtil.isAllowed()) {
                        // show tip to user
                        showLockScreenPermissionDialog(state);
                    }
                }
            }
            // Both the enable and the disable path reach this point, so the receiver manager is
            // re-initialised with the new flag every time.
            MusicPreferences.getInstance().setLockScreen(lockScreen);
            ScreenOnReceiverManager.getInstance().init();
        } else if (v.getId() == R.id.preference_lock_background) {
            if (PermissionUtil.isAllowed()) {
                List<String> list = new ArrayList<>(2);
                list.add(activity.getString(R.string.lock_screen_theme));
                list.add(activity.getString(R.string.lock_screen_artwork));

                ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
                builder.items = list;
                // The stored value doubles as the row index, with the same 0 = theme and 1 =
                // artwork meaning the summary uses.
                builder.checkedIndex = MusicPreferences.getInstance().getInt("lock_background", 1);
                builder.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent1, View view1, int position1, long id1) {
                        DialogHelper.dismiss();
                        // The clicked position is stored as-is, which keeps it aligned with
                        // updateLockBackgroundSummary.
                        MusicPreferences.getInstance().putInt("lock_background", position1);
                        updateLockBackgroundSummary();
                    }
                };
                ListDialogUtil.showList(activity, builder);
            }
        }
    }
}
