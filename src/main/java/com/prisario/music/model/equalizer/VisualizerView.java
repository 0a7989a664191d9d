/*
 * Draws audio bars rising from the bottom edge, each topped by a falling peak dot. onWaveform,
 * registered through setController, stores one absolute byte amplitude per bar under a lock that
 * the draw path also takes when reading. onDraw copies that array, scales it to the view height
 * and advances per-bar peak state. onSizeChanged fixes the bar count and peak arrays, and a
 * refresh task is scheduled only while the view is attached.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

import java.util.Arrays;

public class VisualizerView extends View implements AudioDataListener {
    private VisualizerController controller;
    private final Object lock = new Object();
    private int barWidth = 5;
    private int[] amplitudes;
    private int[] peaks;
    /**
     * Frames elapsed since each peak was last reset; the peak's fall speeds up as this grows.
     */
    private int[] peakFrames;
    private int fallSpeed = 1;
    private int barCount;
    private Runnable refreshTask = new VisualizerRefreshTask(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context, AttributeSet attr) {
        super(context, attr);
        paint.setColor(0x80ffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barWidth);
        barWidth = DensityUtil.dp2px(context, 5.0F);
    }

    private int[] getAmplitudes() {
        synchronized (lock) {
            return amplitudes;
        }
    }

    public final void setController(VisualizerController controller) {
        this.controller = controller;
        controller.setAudioDataListener(this);
    }

    @Override
    public final void onWaveform(byte[] data) {
        synchronized (lock) {
            if (data != null) {
                // A fresh array is built on each call, so a reader holding the previous one never
                // sees it change. Bars beyond the data length stay zero.
                amplitudes = new int[barCount];
                final int length = data.length;
                for (int bar = 0; bar < barCount; bar++) {
                    if (bar < length)
                        amplitudes[bar] = Math.abs((int) data[bar]);
                }
            } else {
                amplitudes = null;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] lines = null;
        if (getAmplitudes() != null && barCount > 0)
            lines = Arrays.copyOf(getAmplitudes(), barCount);
        if (lines != null && this.controller != null && peaks != null) {
            // Absolute byte values reach at most 128, so this is pixels per amplitude unit. For
            // example, height 300 and barWidth 15 give (300 - 30) / 128 = 2.
            int y = (getHeight() - barWidth * 2) / 128;
            if (y <= 0) y = 1;
            int i, n = lines.length;
            for (i = 0; i < n; i++)
                lines[i] *= y;
            for (i = 0; i < n; i++) {
                int t = peakFrames[i];
                // The drop grows with t squared under integer division: t = 0 or 1 drops 0, t = 2
                // drops 2 and t = 3 drops 4.
                y = peaks[i] - (fallSpeed * t * t / 2);
                peakFrames[i] = t + 1;
                peaks[i] = y;
                // A peak that falls onto its bar is pinned one barWidth above it, and its fall
                // restarts.
                if (peaks[i] <= lines[i] + barWidth) {
                    peaks[i] = lines[i] + barWidth;
                    peakFrames[i] = 0;
                }
            }
        } else
            lines = null;
        if (controller != null && controller.isEnabled() && lines != null) {
            // Rotating by 180 degrees about the centre puts y = 0 at the bottom edge, so bars grow
            // upward from it.
            canvas.rotate(180, getWidth() / 2.0F, getHeight() / 2.0F);
            int left = getWidth();
            // Bars and the gaps between them are barWidth each, spanning (2 * barCount - 1) *
            // barWidth. With width 300 and barWidth 15, 10 bars span 285, so x starts at 7.5 to
            // centre them.
            float x = (left - ((barCount * 2 - 1) * barWidth)) / 2.0F;
            for (int i = 0; i < barCount; i++) {
                canvas.drawPoint(x, peaks[i], paint);
                canvas.drawLine(x, lines[i], x, 0, paint);
                x += barWidth * 2;
            }
            canvas.rotate(-180, getWidth() / 2.0F, getHeight() / 2.0F);
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Each bar takes its own width plus an equal gap, and every resize resets all peaks to
        // zero.
        barCount = newWidth / (barWidth * 2);
        peaks = new int[barCount];
        peakFrames = new int[barCount];
    }
}
