package com.prisario.music.model.glvisualizer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The player's visualizer: an OpenGL surface drawing frequency bars from the waveform frames fed to
 * processFrame. The type (0..TYPE_COUNT-1) picks the bar count and whether the bars grow from the
 * bottom or from the middle; a click toggles to the next one.
 */
public class OpenGLVisualizer extends GLSurfaceView {
    public static final int TYPE_COUNT = 8;
    // how much of its height a bar loses per frame once the sound is quieter
    private static final float FALL = 0.04f;

    private final Object lock = new Object();
    private int type;
    private float[] levels;
    private float[] frameLevels;

    public OpenGLVisualizer(Context context) {
        this(context, null);
    }

    public OpenGLVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyType(0);
        setEGLContextClientVersion(2);
        // a transparent surface, so the player's background shows between the bars
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(new BarRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        applyType(type);
        requestRender();
    }

    private void applyType(int type) {
        synchronized (lock) {
            this.type = Math.floorMod(type, TYPE_COUNT);
            levels = new float[16 + 8 * (this.type / 2)];
            frameLevels = new float[levels.length];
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
        requestRender();
    }

    /** Takes a waveform frame: bars rise to its levels at once and fall slowly; while paused they only fall. */
    public void processFrame(boolean playing, byte[] waveform) {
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
        requestRender();
    }

    private class BarRenderer implements GLSurfaceView.Renderer {
        private static final String VERTEX_SHADER = "attribute vec2 aPosition;\n"
                + "void main() {\n"
                + "  gl_Position = vec4(aPosition, 0.0, 1.0);\n"
                + "}\n";
        private static final String FRAGMENT_SHADER = "precision mediump float;\n"
                + "uniform vec4 uColor;\n"
                + "void main() {\n"
                + "  gl_FragColor = uColor;\n"
                + "}\n";

        private int program;
        private int positionHandle;
        private int colorHandle;
        private FloatBuffer vertices;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            colorHandle = GLES20.glGetUniformLocation(program, "uColor");
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        private int loadShader(int shaderType, String source) {
            int shader = GLES20.glCreateShader(shaderType);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            float[] bars;
            boolean mirrored;
            synchronized (lock) {
                bars = levels.clone();
                mirrored = type % 2 == 1;
            }
            // two triangles (six x, y points) per bar, in clip space (-1..1)
            if (vertices == null || vertices.capacity() < bars.length * 12) {
                vertices = ByteBuffer.allocateDirect(bars.length * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            vertices.clear();
            float slot = 2.0f / bars.length;
            for (int i = 0; i < bars.length; i++) {
                float left = -1.0f + i * slot + slot * 0.15f;
                float right = left + slot * 0.7f;
                float top = mirrored ? bars[i] : -1.0f + 2.0f * bars[i];
                float bottom = mirrored ? -bars[i] : -1.0f;
                vertices.put(new float[]{left, bottom, right, bottom, left, top, left, top, right, bottom, right, top});
            }
            vertices.flip();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glUniform4f(colorHandle, 1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, bars.length * 6);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }
    }
}
