/*
 * Feeds computeLevels a pure tone and then silence, checking that only the bar covering the tone's
 * frequency rises and that silence brings it back to zero.
 */
package com.prisario.music.model.glvisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GLVisualizerManagerTest {
    @Test
    public void aToneRaisesOnlyTheBarOfItsFrequency() {
        // 15 cycles in 1024 samples: with 16 bars, bar 6 covers frequency bin 15
        byte[] waveform = new byte[1024];
        for (int n = 0; n < waveform.length; n++) {
            // Amplitude 100 around 128 keeps every sample between 28 and 228.
            waveform[n] = (byte) (128 + Math.round(100 * Math.sin(2 * Math.PI * 15 * n / waveform.length)));
        }
        float[] levels = new float[16];
        GLVisualizerManager.getInstance().computeLevels(waveform, levels);
        assertTrue(levels[6] > 0.8f);
        assertTrue(levels[0] < 0.1f);
        assertTrue(levels[15] < 0.1f);

        java.util.Arrays.fill(waveform, (byte) 128);
        // The same levels array is reused, so this call has to overwrite the tone's values for the
        // next check to hold.
        GLVisualizerManager.getInstance().computeLevels(waveform, levels);
        assertEquals(0.0f, levels[6], 0.001f);
    }
}
