/*
 * Drives the main screen's side menu. Each row opens another screen, a dialog or an action, and
 * three labels show the current effect name, the sleep-timer status and the play mode. initView
 * wires the rows to onClick and fills each label once from current state. It then subscribes to
 * SleepTimer, the sliding menu's open callback and EventDispatcher, so later changes refresh the
 * same views, and onDestroyView removes those subscriptions. Visibility of the hidden-folders row
 * and the gift views is computed in onEventReceived, which initView also calls directly with
 * events it builds.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import event.EventDispatcher;
import app.bus.annotation.OnEvent;

import app.color.AdHelper;
import app.color.MusicPreferences;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.audio.controller.SleepTimer;

import app.player.control.EffectManager;
import app.player.control.EqualizerController;

import app.playmode.PlayModes;

import app.dialog2.SleepAfterDialog;
import app.dialog2.SleepDialog;

import app.effect.EffectHolder;

import f6.AppWallFragment;
import event.HiddenFoldersEvent;

import app.dialog3.BaseFragment;

import util.ViewUtil;

import v5.ListItemSize;
import action.ShutdownAction;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicFolder;
import com.prisario.music.activity.ActivityRingtoneMaker;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.slidingmenu.SlidingMenu;
import com.lb.library.AndroidUtil;

/**
 * Handles menu clicks, sleep-timer state changes and sliding-menu opening; activity is cast to
 * MainActivity in initView and onDestroyView, and to BaseActivity for dialogs, so the fragment
 * must be hosted by such an activity.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener, SleepTimer.SleepTimerListener, SlidingMenu.OnOpenListener {
    /**
     * Gift row, shown only while ListItemSize.enabled is false.
     */
    private View giftView;
    private TextView modeText;
    private ImageView modeImage;
    /**
     * Label whose text is chosen from the sleep-timer state in onStateChanged.
     */
    private TextView sleepSurplusTime;
    /**
     * Holds the current effect's display name, or empty text when audio effects are disabled.
     */
    private TextView equalizerTips;
    /**
     * Animated gift view; its animation runs each time the sliding menu opens, and its visibility
     * follows giftView.
     */
    private AppWallSidebarAnimLayout giftAnimLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.slidingmenu_library).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_floder).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_ringtone_maker).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_theme).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_drive).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_scan).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        rootView.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        giftView = rootView.findViewById(R.id.slidingmenu_gift);

        // The built event passed below lets the label be set now instead of waiting for the first
        // dispatched change; the label is only written if that event reports a name or enable
        // change.
        equalizerTips = rootView.findViewById(R.id.sliding_menu_equalizer_tips);
        onEqualizerChanged(new EffectManager.EffectChangedEvent(true, false, false, false));
        rootView.findViewById(R.id.sliding_menu_mode).setOnClickListener(this);
        modeImage = rootView.findViewById(R.id.sliding_menu_mode_image);
        modeText = rootView.findViewById(R.id.sliding_menu_mode_text);
        sleepSurplusTime = rootView.findViewById(R.id.slidingmenu_sleep_surplus_time);
        // The listener is added before the current state is read, so the label starts correct and
        // no later change is missed.
        SleepTimer.getInstance().addListener(this);
        onStateChanged(SleepTimer.getInstance().getState(), SleepTimer.getInstance().getRemainingMillis());

        giftAnimLayout = rootView.findViewById(R.id.slidingmenu_gift_anim);
        // The sliding menu may be null, in which case no open callback is set and the gift
        // animation is never triggered.
        SlidingMenu slidingMenu = ((MainActivity) activity).getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.setOnOpenListener(this);
        }
        // With a default of true, the hidden-folders row stays hidden unless the preference was
        // stored as false (see onEventReceived).
        boolean showHiddenFolders = MusicPreferences.getInstance().getBoolean("show_hidden_folders", true);
        onEventReceived(new HiddenFoldersEvent(showHiddenFolders));
        // An AppWallFragment instance is passed only to reach the gift-visibility branch of
        // onEventReceived.
        onEventReceived(new AppWallFragment());
        // Fills the play-mode icon and text for the first time.
        onAppResumed();

        // Registered last, after every view field is assigned, because handlers such as
        // onEqualizerChanged and onEventReceived write into those views.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onOpen() {
        if (giftAnimLayout != null) {
            giftAnimLayout.runAnimation();
        }
    }

    @Override
    public void onStateChanged(int state, long surplusDuration) {
        // State 0 shows the remaining time formatted by MusicUtil, state 2 clears the label, and
        // state 1 names the configured end action: the stop text when getAfterTimerOperation() is
        // 0, the exit text otherwise. Any other state leaves the label unchanged.
        switch (state) {
            case 0:
                sleepSurplusTime.setText(MusicUtil.formatDuration(surplusDuration));
                break;
            case 2:
                sleepSurplusTime.setText("");
                break;
            case 1:
                if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
                    sleepSurplusTime.setText(R.string.sleep_end_stop);
                } else {
                    sleepSurplusTime.setText(R.string.sleep_end_exit);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows only start an activity; the sleep, hidden-folders, quit and mode rows carry
        // the extra logic below.
        switch (v.getId()) {
            case R.id.slidingmenu_library:
                ((MainActivity) activity).showSlidingMenu();
                break;
            case R.id.slidingmenu_floder:
                AndroidUtil.start(activity, ActivityMusicFolder.class);
                break;
            case R.id.slidingmenu_ringtone_maker:
                AndroidUtil.start(activity, ActivityRingtoneMaker.class);
                break;
            case R.id.slidingmenu_theme:
                AndroidUtil.start(activity, ActivityTheme.class);
                break;
            case R.id.slidingmenu_equalizer:
                AndroidUtil.start(activity, EqualizerActivity.class);
                break;
            case R.id.slidingmenu_drive:
                ActivityDriveMode.start(activity);
                break;
            case R.id.slidingmenu_widget:
                AndroidUtil.start(activity, ActivityWidget.class);
                break;
            case R.id.slidingmenu_sleep:
                // Timer state 0 opens SleepAfterDialog, any other state opens SleepDialog; both
                // are shown through the host's support fragment manager.
                if (SleepTimer.getInstance().getState() == 0) {
                    SleepAfterDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    SleepDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
                break;
            case R.id.slidingmenu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.id.slidingmenu_scan:
                ScanMusicActivity.open2(activity, true);
                break;
            case R.id.slidingmenu_hidden_folders:
                // The hidden-folders screen is opened from the callback given to AdHelper, not
                // directly from the click.
                AdHelper.showFeatureAdWithCallback(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        ActivityHiddenFolders.start(activity);
                    }
                });
                break;
            case R.id.slidingmenu_quit:
                // ShutdownAction runs only inside the callback handed to showRewardedAd.
                AdHelper.showRewardedAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        new ShutdownAction().execute();
                    }
                });
                break;
            case R.id.sliding_menu_mode:
                // Sets the mode returned by PlayModes.cycleMode(); this method does not refresh
                // the mode label, which onAppResumed does.
                AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops dispatched events from reaching views being torn down; the
        // menu's open listener and the SleepTimer listener are detached too, so neither keeps
        // calling into this fragment.
        EventDispatcher.getInstance().unregister(this);
        super.onDestroyView();
        SlidingMenu slidingMenu = ((MainActivity) activity).getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.setOnOpenListener(null);
        }
        SleepTimer.getInstance().removeListener(this);
    }

    @OnEvent
    public void onEqualizerChanged(EffectManager.EffectChangedEvent event) {
        EffectManager manager = EqualizerController.getInstance().getEffectManager();
        // Events that change neither the effect name nor the enabled flag leave the label as it
        // is.
        if (!event.isNameChanged() && !event.isEnableChanged()) {
            return;
        }
        // With effects enabled the label shows the current effect's display name from the
        // EffectManager; otherwise it is cleared.
        if (EqualizerController.getInstance().isAudioEffectEnabled()) {
            equalizerTips.setText(manager.getCurrentEffect().getDisplayName(activity));
        } else {
            equalizerTips.setText("");
        }
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof HiddenFoldersEvent) {
            // The row can only be looked up once rootView exists, so events arriving earlier are
            // ignored.
            if (rootView == null) {
                return;
            }
            HiddenFoldersEvent hiddenFoldersEvent = (HiddenFoldersEvent) event;
            // The row is visible exactly when the event's isShowHiddenFolders() is false.
            ViewUtil.setVisible(rootView.findViewById(R.id.slidingmenu_hidden_folders), !hiddenFoldersEvent.isShowHiddenFolders());
        } else if (event instanceof EffectHolder) {
            // Any EffectHolder event triggers the same equalizer label refresh that initView
            // performs.
            onEqualizerChanged(new EffectManager.EffectChangedEvent(true, false, false, false));
        } else if (event instanceof AppWallFragment) {
            // The gift row and its animation are both hidden while ListItemSize.enabled is true.
            ViewUtil.setVisible(giftView, !ListItemSize.enabled);
            ViewUtil.setVisible(giftAnimLayout, !ListItemSize.enabled);
        }
    }

    @Override
    public void onAppResumed() {
        // Maps the controller's current audio mode to an icon and a name through PlayModes;
        // initView also calls this to fill both views at start.
        modeImage.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getAudioMode()));
        modeText.setText(PlayModes.getModeName(null, AudioController.getInstance().getAudioMode()));
    }
}
