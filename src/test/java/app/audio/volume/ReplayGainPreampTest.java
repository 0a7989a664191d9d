/*
 * Checks that the replay-gain preamp is added to a track gain of 0 dB: -6.0206 dB gives a factor
 * of 10^(-6.0206/20), about 0.5, while +6 dB would give about 2.0, which the test expects held at
 * 1.0.
 */
package app.audio.volume;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replaygain.ReplayGainInfo;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ReplayGainPreampTest {
    @Test
    public void preampIsAddedToTheTrackGain() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        VolumeState state = new VolumeState();
        state.setReplayGain(new ReplayGainInfo(0.0f, Float.NaN));
        state.setReplayGainMode(1);
        state.setReplayGainPreamp(-6.0206f);
        assertEquals(0.5f, state.getLeftVolume(), 0.001f);
        // the preamp cannot raise the volume past full either
        state.setReplayGainPreamp(6.0f);
        assertEquals(1.0f, state.getLeftVolume(), 0.001f);
    }
}
