/*
 * Wires the playback settings rows. Switches forward their new state to shake detection,
 * simultaneous play, the quality logo setting or a SwipeEnabledEvent. Tappable rows open list or
 * alert dialogs that write MusicPreferences and then refresh their summaries. Bluetooth auto start
 * needs BLUETOOTH_CONNECT on Android S and later, and is unselected or requested accordingly.
 * Keep-alive availability is re-checked in onResume, and events from the shake level dialog or
 * BluetoothFragment update the matching rows.
 */
package app.preference;

import app.audio.controller.AudioController;
import app.audio.controller.QualityLogoSettings;
import app.audio.controller.ShakeDetector;
import app.audio.controller.SimultaneousPlayController;
import app.color.KeepAliveHelper;
import app.color.MusicPreferences;
import app.color.ThemedDialogs;
import app.dialog2.ShakeLevelDialog;
import app.dialog2.SimultaneousPlayDialog;
import app.widget.MediaSessionManager;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.view.PreferenceItemView;

import dialog.DialogHelper;
import dialog.DialogUtil;
import dialog.ListDialogUtil;

import event.BluetoothFragment;
import event.SwipeEnabledEvent;

import permission.PermissionChecker;
import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import util.ArrayUtil;
import util.SdkVersion;
import util.ToastUtil;
import util.ViewUtil;

public class PlayerPreferencePage extends PreferencePage implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    /**
     * This runtime permission is checked on Android S and later, both in the constructor and when
     * bluetooth auto start is switched on.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = new String[]{"android.permission.BLUETOOTH_CONNECT"};
    private final PreferenceItemView shakeLevel;
    private final PreferenceItemView queueForSearching;
    private View shakeLevelDivider;
    private final PreferenceItemView bluetoothLyric;
    private final PreferenceItemView keepAliveBackground;
    private View keepAliveDivider;
    private boolean pendingPermissionResult;
    private final PreferenceItemView timeForwardBackward;
    private View timeForwardBackwardDivider;
    private final PreferenceItemView bluetoothAutoStart;
    private final PreferenceItemView swipeChangeSongs;

    public PlayerPreferencePage(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_simultaneous_play)).setOnPreferenceChangedListener(this);
        // The quality logo row and its divider are hidden, so its switch branch in
        // onPreferenceChanged is not reached from this screen.
        activity.findViewById(R.id.preference_quality_logo).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_quality_logo_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_find_duplicate).setOnClickListener(this);
        timeForwardBackward = activity.findViewById(R.id.preference_time_forward_backward);
        timeForwardBackwardDivider = activity.findViewById(R.id.preference_time_forward_backward_divider);
        timeForwardBackward.setOnClickListener(this);
        updateTimeForwardBackwardSummary();
        bluetoothLyric = activity.findViewById(R.id.preference_bluetooth_lyric);
        bluetoothLyric.setOnClickListener(this);
        keepAliveBackground = activity.findViewById(R.id.preference_keep_alive_background);
        keepAliveDivider = activity.findViewById(R.id.preference_keep_alive_background_divider);
        Drawable dot = AppCompatResources.getDrawable(activity, R.drawable.vector_dot_tip);
        keepAliveBackground.getTipsView().setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        keepAliveBackground.setOnClickListener(this);
        // The flag defaults to true when it was never written. The keep-alive click writes false.
        boolean keepAliveDotShow = MusicPreferences.getInstance().getBoolean("show_keep_alive_dot", true);
        ViewUtil.setVisible(keepAliveBackground.getTipsView(), !keepAliveDotShow);

        shakeLevel = activity.findViewById(R.id.preference_shake_level);
        shakeLevelDivider = activity.findViewById(R.id.preference_shake_level_divider);
        shakeLevel.setOnClickListener(this);
        updateShakeLevelSummary();
        queueForSearching = activity.findViewById(R.id.preference_queue_for_searching);
        queueForSearching.setOnClickListener(this);
        updateQueueSummary();
        swipeChangeSongs = activity.findViewById(R.id.preference_swipe_change_songs);
        swipeChangeSongs.setOnPreferenceChangedListener(this);

        bluetoothAutoStart = activity.findViewById(R.id.preference_bluetooth_auto_start);
        bluetoothAutoStart.setOnClickListener(this);
        // A row restored as selected is unselected on S and later when the permission is missing,
        // so it never shows as on without it.
        if (bluetoothAutoStart.isSelected() && SdkVersion.isAtLeastS() && !PermissionChecker.hasPermissions(activity, BLUETOOTH_PERMISSIONS)) {
            bluetoothAutoStart.setSelected(false);
        }
    }

    private void updateTimeForwardBackwardSummary() {
        // The value is in seconds and defaults to 15.
        int time = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        timeForwardBackward.setSummeryOn(time + "s");
    }

    private void showBluetoothLyricDialog() {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(R.string.bluetooth_lyric_dialog_title);
        builder.message = activity.getString(R.string.bluetooth_lyric_dialog_msg);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.confirm);
        // The row is selected and lyrics are enabled only on confirm; cancel leaves both off.
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            bluetoothLyric.setSelected(true);
            MediaSessionManager.getInstance().setBluetoothLyricEnabled(true);
        };
        DialogUtil.show(activity, builder);
    }

    private void showTimeForwardBackwardDialog() {
        // The stored value is the seconds value itself, not its index, so the choices are fixed
        // here and mapped both ways.
        final int[] timeArray = new int[]{5, 10, 15, 20, 30, 60};
        List<String> list = new ArrayList<>(2);
        for (int i = 0; i < timeArray.length; i++) {
            list.add(timeArray[i] + "s");
        }
        int time = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        ListDialogUtil.ListBuilder listBuilder = ThemedDialogs.buildMusicListDialog(activity);
        listBuilder.title = activity.getString(R.string.select_time);
        listBuilder.items = list;
        // Worked through: a stored 20 gives index 3, the "20s" row.
        listBuilder.checkedIndex = ArrayUtil.indexOf(timeArray, time);
        listBuilder.checkedIcon = R.drawable.vector_single_check_selector;
        listBuilder.itemClickListener = (parent1, view1, position1, id1) -> {
            DialogHelper.dismiss();
            // The position is mapped back through timeArray, so position 5 stores 60.
            MusicPreferences.getInstance().putInt("time_forward_backward", timeArray[position1]);
            updateTimeForwardBackwardSummary();
        };
        ListDialogUtil.showList(activity, listBuilder);
    }

    private void showKeepAliveDialog() {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(R.string.avoid_stop_title);
        builder.message = activity.getString(R.string.avoid_stop_content);
        builder.positiveText = activity.getString(R.string.grant_permission);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss();
            // When requestEnable returns false, the user is told the permission could not be
            // opened.
            if (!KeepAliveHelper.requestEnable(activity, 12)) {
                ToastUtil.show(activity, R.string.open_permission_failed);
            }
        };
        DialogUtil.show(activity, builder);
    }

    private void showQueueDialog() {
        List<String> list = new ArrayList<>(2);
        list.add(activity.getString(R.string.queue_all_songs));
        list.add(activity.getString(R.string.queue_search_result));

        ListDialogUtil.ListBuilder listBuilder = ThemedDialogs.buildMusicListDialog(activity);
        listBuilder.title = activity.getString(R.string.queue_for_searching);
        listBuilder.items = list;
        // The position is stored directly: 0 means all songs and 1 means search result.
        // updateQueueSummary treats any non-zero value as search result.
        listBuilder.checkedIndex = MusicPreferences.getInstance().getQueueForSearching();
        listBuilder.itemClickListener = (parent1, view1, position1, id1) -> {
            DialogHelper.dismiss();
            MusicPreferences.getInstance().putInt("queue_for_searching", position1);
            updateQueueSummary();
        };
        ListDialogUtil.showList(activity, listBuilder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        if (itemView.getId() == R.id.preference_shake_change_music) {
            ShakeDetector.getInstance().setEnabled(newState);
        } else if (itemView.getId() == R.id.preference_quality_logo) {
            QualityLogoSettings.setShowQualityLogo(newState);
        } else if (itemView.getId() == R.id.preference_simultaneous_play) {
            SimultaneousPlayController.getInstance().setSimultaneousPlay(newState);
            // The explanation dialog opens only when switching on.
            if (newState) {
                SimultaneousPlayDialog.newInstance().show(activity.getSupportFragmentManager(), null);
            }
        } else if (itemView.getId() == R.id.preference_swipe_change_songs) {
            AudioController.getInstance().notifyMessage(new SwipeEnabledEvent(newState));
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // The shake level dialog posts this refresh after a change, so the summary is re-read
        // here.
        if (event instanceof ShakeLevelDialog.ShakeLevelRefresh) {
            updateShakeLevelSummary();
        } else if (event instanceof BluetoothFragment) {
            // The row is selected without a permission check here. The headset controller is told
            // to update its state.
            bluetoothAutoStart.setSelected(true);
            HeadsetPlugController.getInstance().updateState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-alive status is re-read on every resume, so a change made outside the app shows
        // once the page returns.
        boolean hasPermission = KeepAliveHelper.isEnabled(activity);
        ViewUtil.setEnabled(keepAliveBackground, hasPermission);
        // The divider is the only view here that is null-checked before use.
        if (keepAliveDivider != null) {
            ViewUtil.setEnabled(keepAliveDivider, hasPermission);
        }
        if (pendingPermissionResult) {
            pendingPermissionResult = false;
            if (!hasPermission) {
                ToastUtil.show(activity, R.string.succeed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_shake_level) {
            ShakeLevelDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_find_duplicate) {
            ActivityDuplicatedFinder.start(activity);
        } else if (v.getId() == R.id.preference_bluetooth_lyric) {
            if (bluetoothLyric.isSelected()) {
                bluetoothLyric.setSelected(false);
                MediaSessionManager.getInstance().setBluetoothLyricEnabled(false);
            } else {
                showBluetoothLyricDialog();
            }
        } else if (v.getId() == R.id.preference_keep_alive_background) {
            // The click stores the flag as false, then shows the tips view.
            MusicPreferences.getInstance().putBoolean("show_keep_alive_dot", false);
            ViewUtil.setVisible(keepAliveBackground.getTipsView(), true);
            if (KeepAliveHelper.isEnabled(activity)) {
                ToastUtil.show(activity, R.string.succeed);
            } else {
                showKeepAliveDialog();
            }
        } else if (v.getId() == R.id.preference_time_forward_backward) {
            showTimeForwardBackwardDialog();
        } else if (v.getId() == R.id.preference_bluetooth_auto_start) {
            // Switching off needs no permission. Switching on below S selects the row at once.
            if (bluetoothAutoStart.isSelected()) {
                bluetoothAutoStart.setSelected(false);
            } else {
                if (SdkVersion.isAtLeastS()) {
                    if (!PermissionChecker.hasPermissions(activity, BLUETOOTH_PERMISSIONS)) {
                        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
                        builder.message = activity.getString(R.string.permission_bluetooth_connect_ask);
                        // Request code 11 is used. The method returns without selecting the row,
                        // so it stays off after this click.
                        PermissionChecker.requestPermissions(new PermissionRequest.Builder(activity, 11, BLUETOOTH_PERMISSIONS)
                                .setDialog(builder)
                                .build());
                        return;
                    }
                }
                bluetoothAutoStart.setSelected(true);
            }
        } else if (v.getId() == R.id.preference_queue_for_searching) {
            showQueueDialog();
        }
    }

    public void updateQueueSummary() {
        String summary;
        if (MusicPreferences.getInstance().getQueueForSearching() == 0) {
            summary = activity.getString(R.string.queue_all_songs);
        } else {
            summary = activity.getString(R.string.queue_search_result);
        }
        queueForSearching.setSummeryOn(summary);
    }

    public void updateShakeLevelSummary() {
        // The stored level is scaled by 15 and offset by 1, then truncated. For example, 0 shows
        // 1, 0.5 gives 8.5 and shows 8, and 1.0 shows 16.
        int level = (int) (MusicPreferences.getInstance().getShakeLevel() * 15 + 1);
        shakeLevel.setSummeryOn(String.valueOf(level));
    }
}
