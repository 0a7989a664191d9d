package action;

import android.app.Application;

import app.audio.controller.AudioController;
import app.color.AdHelper;
import util.AppContext;

/**
 * Quits the app: playback stops, the service goes and every screen closes.
 */
public class ShutdownAction {

    public void execute() {
        AudioController.getInstance().stopWithExit(false);
        AppContext.getInstance().exit();
    }

    /** The last screen has closed: the ad layers are let go. */
    public void onAppExit(Application application) {
        AdHelper.releaseAds();
    }
}
