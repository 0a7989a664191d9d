package monitor;

import app.audio.controller.AudioController;

import com.prisario.music.service.MusicPlayService;

import util.AppContext;

/** Looks at the app's state each time one of its activities or its service is created. */
public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    private ActivityMonitor() {
    }

    /** Music that plays while the service is gone brings the service (and its notification) back. */
    public void check() {
        if (AudioController.getInstance().isPlaying() && !MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(AppContext.getInstance().getContext(), "ACTION_UPDATE_NOTIFICATION");
        }
    }
}
