/*
 * Draws an animated equalizer of count vertical bars that rise and fall while audio plays.
 * buildLayout spaces the bars and stores each as an (x, top, x, bottom) group in points, which
 * drawLines consumes directly. animRunnable moves each bar's top by speed every 30 ms, bouncing
 * between the top padding and the bottom edge. Playback state reaches setPaused through the
 * AudioController listener registered while the view is attached. updateAnimation starts or stops
 * the ticking from the paused and visible flags.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.audio.controller.AudioController;

import com.prisario.music.entity.Music;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.DeskLrcListener;

import util.DensityUtil;

public class PlayStateView extends View implements DeskLrcListener {
    private final float lineWidth;
    private int count = 4;
    private Paint linePaint;
    /**
     * Holds four floats per bar; index i*4+1 is the moving top, and i*4+3 is the fixed bottom.
     */
    private float points[];
    /**
     * True means the bar is rising, false means it is falling.
     */
    private boolean levelStates[];
    private float speed;
    private int color = 0xfff0f0f0;
    private boolean paused = true;
    private boolean visibleState = true;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = DensityUtil.dp2px(context, 3.0F);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * brand is the free gap per bar. Example: w=100, no padding, lineWidth 6 px, count 4 gives
     * brand 19 and centres at 12.5, 37.5, 62.5 and 87.5. Starting heights cycle from 0.8 by steps
     * of 1/count, wrapping above 1: 0.8, 0.05, 0.3, 0.55 of the content height. Directions
     * alternate, starting with rising. speed makes a full rise take 12 ticks, about 360 ms.
     */
    private void buildLayout(int w, int h) {
        if (w > 0 && h > 0) {
            points = new float[count * 4];
            levelStates = new boolean[count];
            float brand = (w - lineWidth * count - getPaddingLeft() - getPaddingRight()) / count;
            speed = (h - getPaddingTop() - getPaddingBottom()) / 12F;
            float x = getPaddingLeft() + brand / 2F + lineWidth / 2F;
            float bottom = h - getPaddingBottom();
            boolean state = false;
            float flagValue = 0.8F;
            for (int i = 0; i < count; i++) {
                points[i * 4] = x;
                points[i * 4 + 1] = bottom - (h - getPaddingTop() - getPaddingBottom()) * flagValue;
                points[i * 4 + 2] = x;
                points[i * 4 + 3] = bottom;
                x += lineWidth + brand;
                levelStates[i] = state = !state;
                flagValue += 1F / count;
                if (flagValue > 1F) {
                    flagValue -= 1F;
                }
            }
        }
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing any pending copy before reposting keeps exactly one tick queued. Reposting
            // first keeps the loop alive even before a size has built the arrays.
            removeCallbacks(animRunnable);
            postDelayed(this, 30);
            if (levelStates != null) {
                for (int i = 0; i < count; i++) {
                    if (levelStates[i]) {
                        // 增长阶段
                        points[i * 4 + 1] -= speed;
                        if (points[i * 4 + 1] <= getPaddingTop()) {
                            points[i * 4 + 1] = getPaddingTop();
                            levelStates[i] = false;
                        }
                    } else {
                        // 降落阶段
                        points[i * 4 + 1] += speed;
                        if (points[i * 4 + 1] >= points[i * 4 + 3]) {
                            points[i * 4 + 1] = points[i * 4 + 3];
                            levelStates[i] = true;
                        }
                    }
                }
                invalidate();
            }
        }
    };

    /**
     * Ticks run only while the view is both shown and playing; any other state cancels the queued
     * tick.
     */
    private void updateAnimation() {
        removeCallbacks(animRunnable);
        if (visibleState && !paused) {
            post(animRunnable);
        }
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        setColor(skinTheme.getColor());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode is skipped because the controller and theme singletons are not available in
        // the layout preview.
        if (!isInEditMode()) {
            // Syncs with the current playback state on attach, since toggle events sent while
            // detached were missed.
            setPaused(!AudioController.getInstance().isPlaying());
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
            AudioController.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            // Stops ticking and unregisters so the detached view is not kept animating or
            // referenced by the controller.
            removeCallbacks(animRunnable);
            AudioController.getInstance().removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLines(points, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        buildLayout(w, h);
    }

    @Override
    public void onAppResumed() {
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onToggleChanged(boolean state) {
        setPaused(!state);
    }

    @Override
    public void onEventReceived(Object event) {
    }

    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        linePaint.setColor(this.color);
        invalidate();
    }

    /**
     * Rejects fewer than two bars and rebuilds the layout at the current size.
     */
    public void setNum(int count) {
        if (this.count == count) {
            return;
        }
        if (count < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        this.count = count;
        buildLayout(getWidth(), getHeight());
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateAnimation();
    }

    /**
     * Overloads View.setVisibility(int): false maps to GONE, not INVISIBLE, and also pauses the
     * animation through visibleState.
     */
    public void setVisibility(boolean isVisibility) {
        visibleState = isVisibility;
        if (isVisibility)
            setVisibility(VISIBLE);
        else
            setVisibility(GONE);
        updateAnimation();
    }
}
