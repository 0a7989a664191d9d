/*
 * Holds left and right volume factors and applies them when onResult receives a VolumeState,
 * returning what setStereo reports.
 */
package effect;

import app.audio.volume.VolumeState;

import util.VolumeRequest;

/**
 * A left / right balance applied to a player's volume.
 */
public class StereoVolume implements VolumeRequest {
    private final float left;
    private final float right;

    public StereoVolume(float left, float right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean onResult(Object state) {
        return ((VolumeState) state).setStereo(left, right);
    }
}
