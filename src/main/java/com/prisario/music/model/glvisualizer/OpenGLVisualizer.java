package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import app.visualizer.FrameAnimRenderer;
import app.visualizer.LineBarRenderer;
import app.visualizer.RadialBarRenderer;
import app.visualizer.VisualizerRenderer;
import app.visualizer.WaveBarRenderer;

/**
 * The player's visualizer: draws the waveform frames fed to processFrame through one of the styles of
 * app.visualizer, which the type (0..TYPE_COUNT-1) picks; a click toggles to the next one.
 */
public class OpenGLVisualizer extends View {
    public static final int TYPE_COUNT = 4;
    // how much of its height a bar loses per frame once the sound is quieter
    private static final float FALL = 0.04f;

    private final Object lock = new Object();
    private int type;
    private VisualizerRenderer renderer;
    private float[] levels;
    private float[] frameLevels;
    private boolean paused;

    public OpenGLVisualizer(Context context) {
        this(context, null);
    }

    public OpenGLVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyType(0);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        applyType(type);
        postInvalidate();
    }

    private static VisualizerRenderer createRenderer(int type) {
        switch (type) {
            case 1:
                return new RadialBarRenderer();
            case 2:
                return new WaveBarRenderer();
            case 3:
                return new FrameAnimRenderer();
            default:
                return new LineBarRenderer();
        }
    }

    private void applyType(int type) {
        synchronized (lock) {
            this.type = Math.floorMod(type, TYPE_COUNT);
            renderer = createRenderer(this.type);
            // one level per value the style draws
            levels = new float[renderer.getCaptureSize()];
            frameLevels = new float[levels.length];
            if (getWidth() > 0 && getHeight() > 0) {
                renderer.onSizeChanged(getContext(), getWidth(), getHeight());
            }
        }
    }

    /** Switches to the next type. */
    public void toggle() {
        setType(type + 1);
    }

    /** Drops the bars to the bottom. */
    public void reset() {
        synchronized (lock) {
            Arrays.fill(levels, 0.0f);
        }
        postInvalidate();
    }

    /** The screen went to the background: frames are not taken until onResume. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Takes a waveform frame: bars rise to its levels at once and fall slowly; while paused they only fall. */
    public void processFrame(boolean playing, byte[] waveform) {
        if (paused) {
            return;
        }
        synchronized (lock) {
            if (playing && waveform != null) {
                GLVisualizerManager.getInstance().computeLevels(waveform, frameLevels);
            } else {
                Arrays.fill(frameLevels, 0.0f);
            }
            for (int i = 0; i < levels.length; i++) {
                levels[i] = Math.max(frameLevels[i], levels[i] - FALL);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (lock) {
            renderer.onSizeChanged(getContext(), w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lock) {
            if (getWidth() > 0 && getHeight() > 0) {
                renderer.render(canvas, levels);
            }
        }
    }
}
