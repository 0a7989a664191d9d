package com.prisario.music.model.glvisualizer;

/**
 * Turns the waveform frames of VisualizerManager into bar levels for the GL visualizers; it keeps the
 * sine / cosine tables they share, which release() frees when the visualizer screens go.
 */
public class GLVisualizerManager {
    private static GLVisualizerManager instance;

    private int tableSize;
    private float[] cosTable;
    private float[] sinTable;

    public static synchronized GLVisualizerManager getInstance() {
        if (instance == null) {
            instance = new GLVisualizerManager();
        }
        return instance;
    }

    private GLVisualizerManager() {
    }

    private void prepareTables(int size) {
        if (cosTable != null && tableSize == size) {
            return;
        }
        tableSize = size;
        cosTable = new float[size];
        sinTable = new float[size];
        for (int i = 0; i < size; i++) {
            double angle = 2.0 * Math.PI * i / size;
            cosTable[i] = (float) Math.cos(angle);
            sinTable[i] = (float) Math.sin(angle);
        }
    }

    /**
     * Fills levels (0..1, one per bar) with the magnitude of the waveform's frequencies, log-spaced from
     * the lowest to half the sample count. The waveform holds unsigned 8-bit samples, 128 being silence.
     */
    public synchronized void computeLevels(byte[] waveform, float[] levels) {
        int size = waveform.length;
        if (size < 2) {
            java.util.Arrays.fill(levels, 0.0f);
            return;
        }
        prepareTables(size);
        double maxBin = size / 2.0;
        for (int bar = 0; bar < levels.length; bar++) {
            int bin = (int) Math.round(Math.pow(maxBin, (bar + 1.0) / levels.length));
            bin = Math.max(1, Math.min(bin, size / 2));
            float re = 0.0f;
            float im = 0.0f;
            int index = 0;
            for (int n = 0; n < size; n++) {
                float sample = ((waveform[n] & 0xFF) - 128) / 128.0f;
                re += sample * cosTable[index];
                im -= sample * sinTable[index];
                index += bin;
                if (index >= size) {
                    index -= size;
                }
            }
            // a full-scale sine gives 1; the root lifts quiet music
            float magnitude = (float) Math.sqrt(re * re + im * im) * 2.0f / size;
            levels[bar] = Math.min(1.0f, (float) Math.sqrt(magnitude));
        }
    }

    /** Frees the tables; the next frame builds them again. */
    public synchronized void release() {
        cosTable = null;
        sinTable = null;
        tableSize = 0;
    }
}
