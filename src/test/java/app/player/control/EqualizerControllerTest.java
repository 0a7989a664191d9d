/*
 * Puts the visualizer into a capturing state by hand: an audio session, an active tag, and the
 * active flag. It then checks that stopping the audio controller ends that capture.
 */
package app.player.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.controller.AudioController;

/** Stopping playback (AudioController.stop) stops the visualizer's capture through EqualizerController. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerControllerTest {
    @Test
    public void stopEndsVisualizerCapture() {
        VisualizerManager.setAudioSession(7);
        VisualizerManager.setTagActive("test", true);
        VisualizerManager.setActive(true);
        // Confirms that capture really started, so the later assertFalse measures the effect of
        // stop.
        assertTrue(VisualizerManager.isCapturing());

        AudioController.getInstance().stop();

        assertFalse(VisualizerManager.isCapturing());
    }
}
