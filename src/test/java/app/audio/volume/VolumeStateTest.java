/*
 * Checks how replay gain and stereo balance set the left and right volumes of a VolumeState.
 */
package app.audio.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replaygain.ReplayGainInfo;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class VolumeStateTest {
    @Test
    public void replayGainAndBalanceScaleTheVolume() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        VolumeState state = new VolumeState();
        state.setReplayGain(new ReplayGainInfo(-6.0206f, Float.NaN));
        // no replay gain mode: full volume
        assertFalse(state.hasVolume());
        assertTrue(state.setReplayGainMode(1));
        // -6.0206 dB is 10^(-6.0206/20), a factor of 0.5, applied once mode 1 is set.
        assertEquals(0.5f, state.getLeftVolume(), 0.001f);
        state.setStereo(1.0f, 0.5f);
        // The right balance of 0.5 times the gain factor of 0.5 gives 0.25.
        assertEquals(0.25f, state.getRightVolume(), 0.001f);
        // a gain above 0 dB cannot raise the volume past full
        state.setReplayGain(new ReplayGainInfo(6.0f, Float.NaN));
        assertEquals(1.0f, state.getLeftVolume(), 0.001f);
    }
}
