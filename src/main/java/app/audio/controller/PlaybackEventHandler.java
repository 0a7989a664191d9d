/*
 * Reacts to player state events. Selected event types recompute the active count: one for a
 * running service plus the event's activity count. When that count rises from zero, the handler
 * starts the equalizer, shake detector, headset and screen-on receivers, ads and media session;
 * when it falls to zero, it stops most of these. Every path then sets desk-lyrics background mode
 * and forwards the event through EventDispatcher.
 */
package app.audio.controller;

import ad.AdManager;

import app.color.MusicPreferences;

import app.player.control.EqualizerController;
import app.widget.MediaSessionManager;

import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.service.MusicPlayService;


import event.EventDispatcher;

import lrc.DeskLrcSettings;

import monitor.ActivityMonitor;

import util.AppContext;

public class PlaybackEventHandler implements AppContext.PlayerStateListener {

    /**
     * Active count seen at the previous recount; it starts at 0, so the first recount with
     * anything active runs the start-up branch.
     */
    private int lastActiveCount;

    @Override
    public void onStateChanged(AppContext.PlaybackEvent event) {
        switch (event.getType()) {
            case 1:
            case 7:
            case 8:
                ActivityMonitor.getInstance().check();
                break;
            case 5:
                // With no started components, the saved state is scheduled with zero delay.
                if (event.getStartedCount() == 0) {
                    AudioController.getInstance().getStateStore().scheduleSaveDelayed(0L);
                }
                DeskLrcSettings.getInstance().setBackgroundMode(event.getStartedCount() < 1 && event.getCreatedCount() > 0);
                EventDispatcher.getInstance().post(event);
                return;
            case 6:
                // This type goes straight to the recount without the activity check.
                break;
            default:
                DeskLrcSettings.getInstance().setBackgroundMode(event.getStartedCount() < 1 && event.getCreatedCount() > 0);
                EventDispatcher.getInstance().post(event);
                return;
        }

        // Example: a running service and two activities give 3.
        int currentActiveCount = (MusicPlayService.isRunning() ? 1 : 0) + event.getActivityCount();
        if (lastActiveCount == 0 && currentActiveCount > 0) {
            EqualizerController.getInstance().attach();
            ShakeDetector.getInstance().setEnabled(MusicPreferences.getInstance().isShakeChangeMusic());
            HeadsetPlugController.getInstance().register();
            ScreenOnReceiverManager.getInstance().init();
            AdManager.getInstance().attach(AppContext.getInstance().getContext());
            AudioController.getInstance().getRemoteControl().refreshStaleWidgets();
            MediaSessionManager.getInstance().activateSession();
        } else if (lastActiveCount > 0 && currentActiveCount == 0) {
            MediaSessionManager.getInstance().deactivateSession();
            ShakeDetector.getInstance().setEnabled(false);
            HeadsetPlugController.getInstance().unregister();
            EqualizerController.getInstance().detach();
            EqualizerController.getInstance().release();
            AdManager.getInstance().detach(AppContext.getInstance().getContext());
            EqualizerController.getInstance().startAudioEffect();
        }
        lastActiveCount = currentActiveCount;
        // Background mode is on when nothing is started but at least one component is created.
        DeskLrcSettings.getInstance().setBackgroundMode(event.getStartedCount() < 1 && event.getCreatedCount() > 0);
        EventDispatcher.getInstance().post(event);
    }
}
