package app.player.control;

/** Made once by VisualizerManager: switches its full waveform capture on, so the visualizers get the captured frames. */
final class CaptureHelper {

    CaptureHelper() {
        VisualizerManager.setFullWave(true);
    }
}
