/*
 * Static pass-throughs to the shared EffectEngine for stopping playback, setting playback speed
 * and setting looping.
 */
package app.player.control;

import engine.EffectEngine;

/**
 * 播放控制操作
 */
public abstract class PlaybackActions {

    public static void stopPlayback() {
        EffectEngine.getInstance().stopPlayback();
    }

    public static void setSpeed(float speed) {
        EffectEngine.getInstance().setSpeed(speed);
    }

    public static void setLooping(boolean loop) {
        EffectEngine.getInstance().setLooping(loop);
    }
}
