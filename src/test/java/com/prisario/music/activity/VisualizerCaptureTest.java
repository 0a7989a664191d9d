/*
 * Checks that captured audio reaches the visualizer drawing, both on the play screen and in its
 * full-screen copy. A shadow of Visualizer keeps the capture listener the app registers. The test
 * feeds that listener a silent frame and then a loud frame, renders the view into a bitmap after
 * each and compares how many pixels were drawn. NATIVE graphics mode makes Robolectric rasterize
 * real pixels, which the bitmap count relies on.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.model.glvisualizer.OpenGLVisualizer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = VisualizerCaptureTest.DeviceVisualizer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerCaptureTest {

    /** Robolectric's Visualizer with the capture sizes a device reports; it keeps the capture listener it is given. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * Static so the test can read what the shadow instance stored; it is set when the app
         * registers and is read by every later frame injection.
         */
        static volatile Visualizer.OnDataCaptureListener listener;

        @Implementation
        protected static int[] getCaptureSizeRange() {
            // The upper end equals the 1024-byte frames the test feeds in.
            return new int[]{128, 1024};
        }

        @Implementation
        @Override
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener captureListener, int rate, boolean waveform, boolean fft) {
            listener = captureListener;
            // Calls the base shadow after recording the listener, so its bookkeeping and return
            // value are kept.
            return super.setDataCaptureListener(captureListener, rate, waveform, fft);
        }
    }

    @Test
    public void theShowingVisualizersDrawTheCapturedMusic() throws Exception {
        MainActivity main = AppStart.boot();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MusicPlayActivity play = ActivityVisualizerFullTest.openPlayScreen(main);
        play.findViewById(R.id.music_play_visualizer).performClick();
        OpenGLVisualizer page = play.findViewById(R.id.glvisualizer);
        // Waits until the app has registered its listener and the view has a size, since litPixels
        // needs a nonzero width and height for createBitmap.
        Screens.idleUntil(() -> DeviceVisualizer.listener != null && page.getWidth() > 0);
        page.performClick(); // from the frame animation to the bars, which the full screen then shows too
        assertBarsFollowTheFrames(page);

        play.findViewById(R.id.glvisualizer_full).performClick();
        ActivityVisualizerFull full = Screens.follow(play);
        assertBarsFollowTheFrames(full.findViewById(R.id.glvisualizer));
        AudioController.getInstance().stop();
        Screens.idle();
    }

    /** A silent frame leaves the bars low; a loud 1 kHz frame raises them. */
    private static void assertBarsFollowTheFrames(OpenGLVisualizer visualizer) {
        // Android delivers waveform bytes as unsigned 8-bit samples centred on 128, so a frame of
        // 128s is silence; the rate argument is in millihertz, so 44100000 is 44.1 kHz.
        byte[] frame = new byte[1024];
        Arrays.fill(frame, (byte) 128);
        DeviceVisualizer.listener.onWaveFormDataCapture(null, frame, 44100000);
        int quiet = litPixels(visualizer);
        for (int i = 0; i < frame.length; i++) {
            // Amplitude 120 keeps samples between 8 and 248; at 44.1 kHz a 1 kHz cycle takes about
            // 44 samples, so the frame holds about 23 cycles.
            frame[i] = (byte) (128 + 120 * Math.sin(2 * Math.PI * 1000 * i / 44100.0));
        }
        DeviceVisualizer.listener.onWaveFormDataCapture(null, frame, 44100000);
        int loud = litPixels(visualizer);
        // The loud frame must light more than twice the quiet count plus 1000 pixels; the message
        // shows both counts on failure.
        assertTrue(quiet + " lit pixels, then " + loud, loud > 2 * quiet + 1000);
    }

    private static int litPixels(OpenGLVisualizer view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int lit = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts as lit when its alpha byte, the top 8 bits of the ARGB int, is
                // nonzero.
                lit += bitmap.getPixel(x, y) >>> 24 != 0 ? 1 : 0;
            }
        }
        return lit;
    }
}
