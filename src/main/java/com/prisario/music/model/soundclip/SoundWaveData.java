/*
 * Builds a waveform for drawing from an AudioClip's per-frame gains. computeLevels smooths each
 * gain with its neighbours, rescales the results to 0..1 by a histogram that trims outliers, and
 * squares them. updatePoints then groups those levels by the zoom factor and lays out one vertical
 * line per group. setLayout and the zoom methods both rebuild those lines, which getVisiblePoints
 * slices and the pixel conversions divide by, while getTimePoints turns frame timing into labelled
 * x positions. No line exists until setLayout gives a positive width and height.
 */
package com.prisario.music.model.soundclip;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioClip;

import util.AppConfig;
import util.PathUtil;

/**
 * Turns the frame gains of an {@link AudioClip} into wave lines for drawing.
 * <p>
 * Get the lines to draw by {@link #getVisiblePoints(int, int)}
 * Get the count of lines by {@link #getPointCount()}
 */
public class SoundWaveData {
    /**
     * normalized levels of the signal
     */
    private float[] levels;
    private AudioClip clip;
    /**
     * Zoom step; zoomIn stops at 4 and zoomOut at 0, but setLevel stores whatever it is given.
     */
    private int zoomLevel = 0;
    private int width;
    private int height;
    private float offsetTop;
    private float offsetLeft;
    private float offsetRight;
    /**
     * Four floats per drawn line: x, top y, x, bottom y.
     */
    private float[] points;
    /**
     * Buffer reused by getVisiblePoints as long as the requested range keeps the same size.
     */
    private float[] visiblePoints;
    /**
     * Set only in setClip from the path extension; it picks the label spacing in getTimePoints.
     */
    private boolean isAac;

    public SoundWaveData(AudioClip clip) {
        this.clip = clip;
        if (clip != null) {
            computeLevels();
        }
    }

    /**
     * Calculate the levels from the frame gains of the clip.
     */
    private void computeLevels() {
        int total = clip.getFrameCount();
        int[] shortInts = clip.getFrameGains();
        float[] floatLevels = new float[total];
        // Each level is the mean of a gain and its neighbours, and the two ends average only two
        // values; gains 3, 6, 9, 0 give 4.5, 6, 5, 4.5.
        if (total == 1) {
            floatLevels[0] = shortInts[0];
        } else if (total == 2) {
            floatLevels[0] = shortInts[0];
            floatLevels[1] = shortInts[1];
        } else if (total > 2) {
            floatLevels[0] = (shortInts[0] / 2.0f + shortInts[1] / 2.0f);
            for (int i = 1; i < total - 1; i++) {
                floatLevels[i] = (shortInts[i - 1] / 3.0f + shortInts[i] / 3.0f + shortInts[i + 1] / 3.0f);
            }
            floatLevels[total - 1] = shortInts[total - 2] / 2.0f + shortInts[total - 1] / 2.0f;
        }
        // Normalize
        float minLevel, maxLevel;
        float scale;
        // max starts at 1, so scale stays 1 unless some level passes 255, in which case all levels
        // are shrunk into 0..255 for the histogram.
        float max = 1;
        float level;
        for (int i = 0; i < total; i++) {
            level = floatLevels[i];
            if (level > max) {
                max = level;
            }
        }
        if (max > 255) {
            scale = 255f / max;
        } else {
            scale = 1f;
        }

        // hist counts levels per bucket after scaling and clamping to 0..255, and maxLevelVal
        // tracks the highest bucket used.
        int[] hist = new int[256];
        float maxLevelVal = 0;
        for (int i = 0; i < total; i++) {
            int byteVal = (int) (floatLevels[i] * scale);
            if (byteVal < 0) {
                byteVal = 0;
            } else if (byteVal > 255)
                byteVal = 255;
            if (byteVal > maxLevelVal) {
                maxLevelVal = byteVal;
            }
            hist[byteVal] = hist[byteVal] + 1;
        }
        // Skip the lowest 5% of the values
        int minValIndex = 0;
        // With 100 levels, buckets are summed from 0 until at least 5 levels are covered, and
        // minValIndex ends one past the last bucket added; fewer than 20 levels skip the loop and
        // keep 0.
        for (int i = 0, h = 0; i < 255 && h < total / 20; i++) {
            h += hist[i];
            minValIndex = i + 1;
        }
        // Skip the highest 1% of the values
        for (int h = 0; maxLevelVal > 2f && h < total / 100; h += hist[(int) maxLevelVal], maxLevelVal--) {
        }
        // The loop above walks down from the top bucket until 1% of the levels lie above it, never
        // going below 2; maxLevel is the span between the trimmed low and high buckets.
        maxLevel = maxLevelVal - minValIndex;
        minLevel = minValIndex;
        float dy;
        float gain;
        // Maps each scaled level into that span, clamps it to 0..1 and squares it, so quiet parts
        // shrink more; with a span of 10..110, a level of 60 gives 0.5 and then 0.25.
        for (int i = 0; i < total; i++) {
            dy = ((floatLevels[i] * scale) - minLevel) / maxLevel;
            gain = (dy < 0) ? 0f : ((dy > 1f) ? 1f : dy);
            floatLevels[i] = gain * gain;
        }
        levels = floatLevels;
        // The levels changed, so the lines are rebuilt with the current layout and zoom.
        updatePoints();
    }

    private void updatePoints() {
        // With no clip or no layout, points becomes an empty array rather than null, so
        // getVisiblePoints returns it as is.
        if (clip == null || width <= 0 || height <= 0) {
            points = new float[0];
            return;
        }
        float[] levels = mixChannels();
        if (levels != null) {
            int count = levels.length;
            float initY = offsetTop;
            float gap = height - initY;
            // One vertical line (x0, y0, x1, y1) per level
            points = new float[count * 4];
            for (int i = 0; i < count; i++) {
                // Each line is at least 1px tall and at most 90% of the space below offsetTop,
                // centred in it; height 100, offsetTop 20 and level 0.5 give a 36px line from y 42
                // to 78.
                float lineheight = Math.max(1, levels[i] * gap * ((float) 0.9));
                // x advances one pixel per level from offsetLeft, so the drawn width in pixels
                // equals the point count.
                points[i * 4] = offsetLeft + i;
                points[i * 4 + 1] = initY + ((gap - lineheight) / 2);
                points[i * 4 + 2] = offsetLeft + i;
                points[i * 4 + 3] = initY + ((gap + lineheight) / 2);
            }
        }
    }

    /**
     * Downsamples the levels by the zoom factor, with count = length / factor and any remainder
     * dropped. Each output folds its group in order as value/2 + next/2, starting from 0, so later
     * levels in a group weigh more; factor 2 on a, b gives a/4 + b/2.
     */
    private float[] mixChannels() {
        if (levels == null || levels.length <= 0) {
            return null;
        }
        int simple = getZoomFactor();
        Log.e("SoundWaveData", "simple:" + simple);
        if (simple <= 1) {
            return levels;
        }
        float[] tempLevel;
        int count = levels.length / simple;
        tempLevel = new float[count];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < simple; j++) {
                tempLevel[i] = tempLevel[i] / 2f + levels[i * simple + j] / 2f;
            }
        }
        return tempLevel;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public boolean canZoomIn() {
        // The next level halves the point count, so zooming in is allowed only below level 4 while
        // the lines plus margins span at least twice the width.
        return zoomLevel < 4 && (getPointCount() + offsetLeft + offsetRight) >= width * 2;
    }

    public float getPixelsPerSecond() {
        if (clip == null) {
            return 1;
        }
        // Milliseconds per frame times the frame count, which is the clip length in milliseconds;
        // 1152 samples per frame at 44100 Hz is about 26.12 ms per frame.
        return (clip.getSamplesPerFrame() * 1000f) / (clip.getSampleRate()) * clip.getFrameCount();
    }

    public int pixelToTime(float pixel) {
        // Scales the clip length by the pixel's share of the point count, giving milliseconds.
        return (int) (getPixelsPerSecond() * (pixel / getPointCount()));
    }

    public int pixelToSample(float pixel) {
        // Applies the same share to the frame count.
        return (int) (clip.getFrameCount() * (pixel / getPointCount()));
    }

    public int getLevel() {
        return zoomLevel;
    }

    public int getZoomFactor() {
        // Returns 1 at level 0, else 2 shifted left by level - 1, so levels 1 to 4 give 2, 4, 8
        // and 16.
        return zoomLevel <= 0 ? 1 : 2 << (zoomLevel - 1);
    }

    /**
     * Copies lines start through end - 1, four floats each, into the reused buffer. Fewer floats
     * are copied when the range runs past the last line.
     */
    public float[] getVisiblePoints(int start, int end) {
        if (points.length == 0) {
            return points;
        }
        int count = 4 * Math.max(0, end - start);
        if (visiblePoints == null || visiblePoints.length != count) {
            visiblePoints = new float[count];
        }
        start *= 4;
        int length = Math.min(points.length - start, count);
        if (length < 0) {
            length = 0;
        }
        System.arraycopy(points, start, visiblePoints, 0, length);
        return visiblePoints;
    }

    public int getPointCount() {
        if (points != null) {
            return points.length / 4;
        }
        // When points is null, reporting 1 keeps the pixel conversions from dividing by zero.
        return 1;
    }

    public float getScaledPixelsPerSecond() {
        if (clip == null) {
            return 1;
        }
        // Milliseconds covered by one drawn line at the current zoom: the frame duration times the
        // zoom factor.
        return (clip.getSamplesPerFrame() * 1000f) / (clip.getSampleRate()) * getZoomFactor();
    }

    public AudioClip getClip() {
        return clip;
    }

    public List<TimePoint> getTimePoints() {
        if (clip == null) {
            return new ArrayList(0);
        }
        float pixelPerSec = getPixelsPerSecond();
        float scaledPixelsPerSecond = getScaledPixelsPerSecond();
        int interval;
        if (AppConfig.DEBUG) {
            Log.e("karlo", "getTimePoints path:" + clip.getPath());
            Log.e("karlo", "getTimePoints type:" + clip.getFileType());
        }
        // Label spacing in seconds. For AAC it is 4 at level 0 and 5 × factor otherwise; for other
        // clips it is 2 and 5 × factor / 2, so level 1 gives 5 and level 4 gives 40.
        if (isAac) {
            if (zoomLevel == 0) {
                interval = 4;
            } else {
                interval = 5 * getZoomFactor();
            }
            if (AppConfig.DEBUG) {
                Log.e("karlo", "getTimePoints mLevel:" + zoomLevel + " interval:" + interval);
            }
        } else {
            if (zoomLevel == 0) {
                interval = 2;
            } else {
                interval = 5 * getZoomFactor() / 2;
            }
        }
        // Number of labels after the first: the clip's seconds divided by the spacing, truncated.
        int count = (int) (pixelPerSec / 1000.0f / interval);
        List<TimePoint> result = new ArrayList<TimePoint>((int) pixelPerSec);
        for (int i = 0; i <= count; i++) {
            TimePoint timePoint = new TimePoint();
            // The label's x position is offsetLeft plus its time over the time per line; at 26.12
            // ms per frame and level 1, the 5 s label sits about 95.7 px right of offsetLeft.
            timePoint.time = offsetLeft + (i * interval * 1000) / scaledPixelsPerSecond;
            timePoint.label = formatTime(i * interval);
            result.add(timePoint);
        }
        return result;
    }

    /**
     * Stores the drawing area and margins, rebuilds the lines and reports whether the width
     * changed.
     */
    public boolean setLayout(int width, int height, float offsetTop, float offsetLeft, float offsetRight) {
        int oldWidth = this.width;
        this.width = width;
        this.height = height;
        this.offsetTop = offsetTop;
        this.offsetLeft = offsetLeft;
        this.offsetRight = offsetRight;
        updatePoints();
        return oldWidth != width ? true : false; // Width changed
    }

    public void setLevel(int level) {
        zoomLevel = level;
        updatePoints();
    }

    public void setClip(AudioClip clip) {
        this.clip = clip;
        if (clip != null) {
            isAac = "aac".endsWith(PathUtil.getExtension(clip.getPath(), false));
            computeLevels();
            updatePoints();
        }
    }

    public String formatTime(int seconds) {
        // Minutes, then seconds padded to two digits, so 125 becomes 2:05.
        return (seconds / 60) + ":" + ((seconds % 60) < 10 ? ("0" + (seconds % 60)) : (seconds % 60));
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setLevel(zoomLevel - 1);
        }
    }

    public void zoomIn() {
        if (canZoomIn()) {
            setLevel(zoomLevel + 1);
        }
    }

    public static class TimePoint {
        /**
         * x pixel of the label, as computed in getTimePoints.
         */
        float time;
        String label;
    }
}
