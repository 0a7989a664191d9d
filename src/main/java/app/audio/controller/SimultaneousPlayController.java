/*
 * Stores one on/off setting, off by default, in the app's music preferences under a fixed key,
 * behind a lazily created single instance.
 */
package app.audio.controller;

import app.color.MusicPreferences;

/**
 * Whether music may play beside other apps' audio (then it takes no audio focus).
 */
public class SimultaneousPlayController {
    private static final String KEY = "preference_simultaneous_play";
    private static SimultaneousPlayController instance;

    /**
     * The second null check inside the class lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SimultaneousPlayController getInstance() {
        if (instance == null) {
            synchronized (SimultaneousPlayController.class) {
                if (instance == null) {
                    instance = new SimultaneousPlayController();
                }
            }
        }
        return instance;
    }

    private SimultaneousPlayController() {
    }

    public boolean isSimultaneousPlay() {
        return MusicPreferences.getInstance().getBoolean(KEY, false);
    }

    public void setSimultaneousPlay(boolean simultaneous) {
        MusicPreferences.getInstance().putBoolean(KEY, simultaneous);
    }
}
