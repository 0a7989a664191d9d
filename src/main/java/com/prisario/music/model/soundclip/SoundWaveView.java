/*
 * Editor view for choosing a range of an AudioClip. A SoundWaveData turns the clip into line
 * points at a zoom level; the view keeps the two markers and the play position in milliseconds and
 * a horizontal scroll offset in content pixels. Content x is the handle radius plus time divided
 * by the data's scaled factor, and xToTime reverses that after adding the scroll, clamped to the
 * duration. Drawing translates by the scroll and draws the whole wave dim, the chosen range
 * bright, time labels, markers with round handles, and the play line when seek is on. Touches pick
 * a marker, scroll the wave or seek, and each result goes to the OnClipChangedListener.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.audio.AudioClip;

import util.DensityUtil;

/**
 * Draws the wave of an {@link AudioClip} with the clip's start and end markers and the play position.
 * Dragging a marker moves it, dragging elsewhere scrolls the wave, a tap seeks.
 */
public class SoundWaveView extends View {
    /**
     * Which part of the view the current gesture holds, chosen on ACTION_DOWN.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_LEFT = 1;
    private static final int TOUCH_RIGHT = 2;

    /**
     * Starts without a clip; drawing and touch do nothing until one is set.
     */
    private final SoundWaveData data = new SoundWaveData(null);
    private final Paint wavePaint = new Paint();
    private final Paint clipPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also the left and right margin of the content, so a marker at either end has room for its
     * handle circle.
     */
    private final int handleRadius;
    /**
     * Height of the top strip for time labels; marker and play lines start below it.
     */
    private final int labelHeight;
    private final int touchSlop;
    private OnClipChangedListener listener;
    private int clipLeft;
    private int clipRight;
    private int progress;
    private boolean seek;
    /**
     * In content pixels, kept between 0 and the content width minus the view width by clampScroll.
     */
    private float scrollOffset;
    private int touchTarget;
    private float lastX;
    /**
     * Set once a plain drag passes the touch slop; a gesture that sets it never seeks on release.
     */
    private boolean moved;

    public interface OnClipChangedListener {
        void onStartTimeChanged(int time);

        void onEndTimeChanged(int time);

        void onSeekChanged(int time);

        /**
         * Called with true on each ACTION_DOWN and with false on ACTION_UP or ACTION_CANCEL.
         */
        void onScrubStateChanged(boolean isScrubbing);
    }

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = DensityUtil.dp2px(context, 8);
        labelHeight = DensityUtil.dp2px(context, 16);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        wavePaint.setColor(0x66ffffff);
        clipPaint.setColor(0xffffffff);
        markerPaint.setColor(0xffffc107);
        markerPaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        progressPaint.setColor(0xffff5252);
        progressPaint.setStrokeWidth(DensityUtil.dp2px(context, 1));
        textPaint.setColor(0x99ffffff);
        textPaint.setTextSize(DensityUtil.dp2px(context, 10));
    }

    public void setOnClipChangedListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the sound with all of it chosen, and tells the listener the start and end. */
    public void setSoundFile(AudioClip clip) {
        data.setClip(clip);
        clipLeft = 0;
        clipRight = getDuration();
        progress = 0;
        scrollOffset = 0;
        // Layout runs before the listener hears the new range, so the view is ready if the
        // listener reads it back.
        layoutData();
        if (listener != null) {
            listener.onStartTimeChanged(clipLeft);
            listener.onEndTimeChanged(clipRight);
        }
    }

    public AudioClip getSoundFile() {
        return data.getClip();
    }

    /** Takes the clip, zoom, markers and position of another view (the one the layout replaced). */
    public void setEditorState(SoundWaveView other) {
        data.setClip(other.getSoundFile());
        // The zoom level is copied before layoutData so the point count and clamped scroll match
        // the other view's zoom.
        data.setLevel(other.data.getLevel());
        clipLeft = other.clipLeft;
        clipRight = other.clipRight;
        progress = other.progress;
        seek = other.seek;
        scrollOffset = other.scrollOffset;
        layoutData();
    }

    /** Length of the whole sound in milliseconds. */
    public int getDuration() {
        return data.getClip() == null ? 0 : (int) data.getPixelsPerSecond();
    }

    /** The shortest clip: one frame. */
    public int getMinRangeTime() {
        AudioClip clip = data.getClip();
        // One frame in milliseconds, rounded up: 1152 samples per frame at 44100 Hz is 26.12 ms,
        // giving 27.
        return clip == null ? 0 : (int) Math.ceil(clip.getSamplesPerFrame() * 1000f / clip.getSampleRate());
    }

    public int getClipLeftMilliseconds() {
        return clipLeft;
    }

    public int getClipRightMilliseconds() {
        return clipRight;
    }

    public int getClipDuration() {
        return clipRight - clipLeft;
    }

    /** Moves the start, keeping at least the shortest clip before the end. */
    public void setClipLeft(int time, boolean notify) {
        // Kept from 0 to clipRight minus one frame: with clipRight 5000 and a 27 ms frame, asking
        // for 6000 gives 4973.
        clipLeft = Math.max(0, Math.min(time, clipRight - getMinRangeTime()));
        invalidate();
        // Notifies only when asked; setClipRight never notifies, so its caller in the touch
        // handler does it.
        if (notify && listener != null) {
            listener.onStartTimeChanged(clipLeft);
        }
    }

    /** Moves the end, keeping at least the shortest clip after the start. */
    public void setClipRight(int time) {
        // With clipLeft 2000 and a 27 ms frame, asking for 1000 gives 2027; the result is then
        // capped at getDuration.
        clipRight = Math.min(getDuration(), Math.max(time, clipLeft + getMinRangeTime()));
        invalidate();
    }

    public int getStartFrame() {
        // The start rounds down and the end rounds up, so a frame only partly inside the range is
        // kept: with 26.12 ms frames, 100 ms gives start frame 3 but end frame 4.
        return (int) (clipLeft / getFrameMilliseconds());
    }

    public int getEndFrame() {
        AudioClip clip = data.getClip();
        int frames = clip == null ? 0 : clip.getFrameCount();
        // Capped at the clip's frame count so rounding up at the very end cannot pass the last
        // frame.
        return Math.min(frames, (int) Math.ceil(clipRight / getFrameMilliseconds()));
    }

    private float getFrameMilliseconds() {
        AudioClip clip = data.getClip();
        // Returns 1 without a clip so the frame divisions above never divide by zero.
        return clip == null ? 1 : clip.getSamplesPerFrame() * 1000f / clip.getSampleRate();
    }

    public void setProgress(int time) {
        progress = time;
        invalidate();
    }

    /** Shows the play position. */
    public void setSeek(boolean seek) {
        this.seek = seek;
        invalidate();
    }

    public boolean canZoomIn() {
        return data.canZoomOut();
    }

    public boolean canZoomOut() {
        return data.canZoomIn();
    }

    /** More detail: one line per fewer frames. */
    public void zoomIn() {
        // The time at the view's centre is taken before the level changes, and keepCentered then
        // scrolls so that time stays in the middle.
        float time = xToTime(getWidth() / 2f);
        data.zoomOut();
        keepCentered(time);
    }

    public void zoomOut() {
        float time = xToTime(getWidth() / 2f);
        data.zoomIn();
        keepCentered(time);
    }

    private void keepCentered(float time) {
        // If the kept time lands at content x 1200 in an 800 pixel view, the offset becomes 800
        // before clamping.
        scrollOffset = timeToContentX(time) - getWidth() / 2f;
        clampScroll();
        invalidate();
    }

    private float timeToContentX(float time) {
        return handleRadius + time / data.getScaledPixelsPerSecond();
    }

    private int xToTime(float x) {
        // Screen x becomes content x by adding the scroll, the left margin is removed, and the
        // result is clamped so taps in the margins give 0 or the duration.
        float time = (x + scrollOffset - handleRadius) * data.getScaledPixelsPerSecond();
        return (int) Math.max(0, Math.min(getDuration(), time));
    }

    private void clampScroll() {
        // Content is the point count plus a margin on each side; when it is narrower than the
        // view, max is negative and the offset settles at 0.
        float max = data.getPointCount() + 2 * handleRadius - getWidth();
        scrollOffset = Math.max(0, Math.min(scrollOffset, max));
    }

    private void layoutData() {
        // Before the first measure the width is 0, so data layout waits for onSizeChanged to call
        // this again.
        if (getWidth() > 0) {
            data.setLayout(getWidth(), getHeight(), labelHeight, handleRadius, handleRadius);
            clampScroll();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.getClip() == null) {
            return;
        }
        canvas.save();
        canvas.translate(-scrollOffset, 0);
        // First visible point, found by removing the left margin from the scroll; the range spans
        // one view width of points and stops at the point count.
        int first = (int) Math.max(0, scrollOffset - handleRadius);
        float[] points = data.getVisiblePoints(first, Math.min(data.getPointCount(), first + getWidth()));
        canvas.drawLines(points, wavePaint);
        float left = timeToContentX(clipLeft);
        float right = timeToContentX(clipRight);
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // The same points drawn again in the bright paint, clipped to the span between the
        // markers.
        canvas.drawLines(points, clipPaint);
        canvas.restore();
        for (SoundWaveData.TimePoint point : data.getTimePoints()) {
            // Each label's x is its time field; lifting the baseline by the descent keeps the text
            // inside the top strip.
            canvas.drawText(point.label, point.time, labelHeight - textPaint.descent(), textPaint);
        }
        canvas.drawLine(left, labelHeight, left, getHeight(), markerPaint);
        canvas.drawLine(right, labelHeight, right, getHeight(), markerPaint);
        // Handles sit at the bottom, their centre one radius up so the circles touch the bottom
        // edge.
        canvas.drawCircle(left, getHeight() - handleRadius, handleRadius, markerPaint);
        canvas.drawCircle(right, getHeight() - handleRadius, handleRadius, markerPaint);
        if (seek) {
            float x = timeToContentX(progress);
            canvas.drawLine(x, labelHeight, x, getHeight(), progressPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views when the editor is disabled or empty.
        if (!isEnabled() || data.getClip() == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float contentX = x + scrollOffset;
                // A marker is hit within two handle radii; the start is tested first, so when the
                // markers overlap it is the one taken.
                if (Math.abs(contentX - timeToContentX(clipLeft)) <= handleRadius * 2) {
                    touchTarget = TOUCH_LEFT;
                } else if (Math.abs(contentX - timeToContentX(clipRight)) <= handleRadius * 2) {
                    touchTarget = TOUCH_RIGHT;
                } else {
                    touchTarget = TOUCH_NONE;
                }
                lastX = x;
                moved = false;
                if (listener != null) {
                    listener.onScrubStateChanged(true);
                }
                // Claiming the down event is what makes Android deliver the moves and release of
                // this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == TOUCH_LEFT) {
                    // setClipLeft notifies the start itself; the end is reported just below.
                    setClipLeft(xToTime(x), true);
                } else if (touchTarget == TOUCH_RIGHT) {
                    setClipRight(xToTime(x));
                    if (listener != null) {
                        listener.onEndTimeChanged(clipRight);
                    }
                } else if (moved || Math.abs(x - lastX) > touchSlop) {
                    moved = true;
                    // A finger moving left lowers x and raises the offset, so the wave follows the
                    // finger.
                    scrollOffset += lastX - x;
                    clampScroll();
                    lastX = x;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release with no marker held and no scroll counts as a tap; the listener
                // hears the seek before the play line moves.
                if (touchTarget == TOUCH_NONE && !moved) {
                    int time = xToTime(x);
                    if (listener != null) {
                        listener.onSeekChanged(time);
                    }
                    setProgress(time);
                }
                if (listener != null) {
                    listener.onScrubStateChanged(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the scrub without seeking or keeping any scroll it had
                // not already applied.
                if (listener != null) {
                    listener.onScrubStateChanged(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
