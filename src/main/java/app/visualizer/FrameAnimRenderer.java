/*
 * Animates a visualizer by cycling through four drawables, moving faster when the average level is
 * higher, and tints them all with one color. onSizeChanged loads and centres the frames and
 * reapplies the tint, so it has to run with a non-zero size before render draws from the frames
 * array.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class FrameAnimRenderer implements VisualizerRenderer {

    private int[] frameResIds = {R.drawable.visualizer_frame_1, R.drawable.visualizer_frame_2,
            R.drawable.visualizer_frame_3, R.drawable.visualizer_frame_4};

    private Drawable[] frames = new Drawable[frameResIds.length];
    private int frameIndex = 0;

    @Override
    public void setColor(int color) {
        // Stores the color so onSizeChanged can reapply it; the filter multiplies each channel by
        // the color and adds 1, and frames not yet loaded are skipped.
        this.color = color;
        LightingColorFilter colorFilter = new LightingColorFilter(color, 1);
        for (Drawable drawable : frames) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    public int getCaptureSize() {
        return 32;
    }

    private int color = 0xff1bd75f;

    @Override
    public void render(Canvas canvas, float[] heightPercent) {
        if (heightPercent == null || heightPercent.length == 0) return;
        int sum = 0;
        // The compound assignment truncates the running float sum to int at each step, and the
        // average uses integer division.
        for (int i = 0; i < heightPercent.length; i++) {
            sum += heightPercent[i];
        }
        int avg = sum / heightPercent.length;
        // Steps 1 to 4 frames per call: an average of 250 passes the 200 and 100 tests, so the
        // index moves by 3. Four steps lands on the same frame, since there are four frames.
        if (avg > 300) {
            frameIndex++;
        }
        if (avg > 200) {
            frameIndex++;
        }
        if (avg > 100) {
            frameIndex++;
        }
        frameIndex++;
        frameIndex = frameIndex % frames.length;
        Drawable drawable = frames[frameIndex];
        drawable.draw(canvas);
    }

    @Override
    public void onSizeChanged(Context context, int width, int height) {
        if (width == 0 || height == 0) return;
        for (int i = 0; i < frameResIds.length; i++) {
            frames[i] = loadFrame(context, frameResIds[i], width, height);
        }
        setColor(color);
    }

    public Drawable loadFrame(Context context, int resId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int realWidth = drawable.getIntrinsicWidth();
        int realHeight = drawable.getIntrinsicHeight();
        // Square side is the smallest of the drawable's intrinsic size and the view's shorter
        // side: a 256x256 drawable in a 400x300 view gets bounds 72, 22, 328, 278.
        int minSize = Math.min(Math.min(realWidth, realHeight), Math.min(width, height));
        drawable.setBounds((width - minSize) / 2, (height - minSize) / 2, (width + minSize) / 2, (height + minSize) / 2);
        return drawable;
    }
}
