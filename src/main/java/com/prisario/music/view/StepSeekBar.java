/*
 * A horizontal seek bar whose value snaps to multiples of stepSize. It is drawn as a track, a
 * filled progress segment and a row of dots, one per step, with the current step marked. Drawables
 * and sizes come from styled attributes in the constructor. onSizeChanged lays out the track and
 * dot rectangles, and onDraw then paints background, progress and dots in that order. Touch moves
 * and releases turn the x position into a snapped value and redraw only when that value changes;
 * while the view is disabled, touches are declined and the filled segment is skipped.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.ui.attrs.StyleableAttrs;
import util.AppConfig;
import util.ColorUtil;

public class StepSeekBar extends View {

    private Drawable backgroundThumbDrawable; // 后面小圆点
    private Drawable progressDrawable; // 进度条背景
    private Drawable stepThumbDrawable; // 走到的位置小圆点

    // 各种大小的定义
    private int progress;
    private int maxProgress;
    private int stepSize;
    private int thumbSize;
    private int trackHeight;
    /**
     * Replaced in onMeasure whenever widthRatio is set.
     */
    private int trackWidth; // 每一格的宽度
    /**
     * -1 means unset; otherwise trackWidth is recalculated as this fraction of the offered width
     * on each measure.
     */
    private float widthRatio;

    /**
     * The whole track, inset by half a thumb on each side and centred vertically; set in
     * onSizeChanged.
     */
    private Rect progressBounds = new Rect();
    /**
     * The filled part of the track; it shares left, top and bottom with progressBounds, and only
     * its right edge moves.
     */
    private Rect progressRect = new Rect();
    /**
     * The size of one dot; drawSteps moves it horizontally for each step.
     */
    private Rect thumbRect = new Rect();

    private boolean touching;

    private float downX, downY;


    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the styleable array; when one is absent the defaults
        // are max 100, step 5, a 48 px thumb, a 6 px track height and 128 px per step.
        TypedArray a = getResources().obtainAttributes(attrs, StyleableAttrs.stepSeekBarAttrs);
        backgroundThumbDrawable = a.getDrawable(1);
        stepThumbDrawable = a.getDrawable(8);
        progressDrawable = a.getDrawable(4);
        progress = a.getInt(3, 0);
        maxProgress = a.getInt(2, 100);
        stepSize = a.getInt(0, 5);
        thumbSize = a.getDimensionPixelSize(9, 48);
        trackHeight = a.getDimensionPixelSize(5, 6);
        trackWidth = a.getDimensionPixelSize(6, 128);
        widthRatio = a.getFloat(7, -1F);
        a.recycle();
    }


    /**
     * 画背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        if (progressDrawable != null) {
            if (progressDrawable instanceof LayerDrawable) {
                // For a layer list only the background layer is drawn here; the progress layer is
                // drawn in drawProgress.
                Drawable background = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.background);
                if (background != null) {
                    background.setBounds(progressBounds);
                    background.draw(canvas);
                }
            } else {
                progressDrawable.setBounds(progressBounds);
                progressDrawable.draw(canvas);
            }
        }
    }

    /**
     * 画进度条
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        if (!isEnabled()) return;
        if (progressDrawable != null && progress > 0) {
            // The right edge scales with progress; e.g. progress 30 of 100 on a 400 px track ends
            // 120 px from the left.
            progressRect.right = progressRect.left + (int) (progress / (float) maxProgress * progressBounds.width());
            if (progressDrawable instanceof LayerDrawable) {
                Drawable d = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                if (d == null) return;
                if (d instanceof ClipDrawable) {
                    d.setBounds(progressBounds);
                    // A clip drawable keeps the full track bounds and is revealed by level, where
                    // 10000 means fully shown; the 120 of 400 px example gives level 3000.
                    d.setLevel((int) (progressRect.width() * 10000.0f) / progressBounds.width());
                } else {
                    d.setBounds(progressRect);
                }
                d.draw(canvas);
            } else {
                progressDrawable.setBounds(progressRect);
                progressDrawable.draw(canvas);
            }
        }
    }

    /**
     * 画一个一个的点
     * @param canvas
     */
    private void drawSteps(Canvas canvas) {
        // stepCount intervals give stepCount + 1 dots; with max 100 and step 5 that is 20
        // intervals and 21 dots, spaced a twentieth of the track width apart.
        int stepCount = maxProgress / stepSize;
        float offsetStep = progressBounds.width() / (float) stepCount;
        int activeStep = progress / stepSize;
        for (int i = 0; i <= stepCount; i++) {
            thumbRect.offsetTo((int) ((i) * offsetStep), thumbRect.top);
            // Only the dot at activeStep gets the step thumb; every other dot gets the background
            // thumb.
            Drawable thumb = activeStep < i ? backgroundThumbDrawable : (activeStep == i ? stepThumbDrawable : backgroundThumbDrawable);
            if (thumb != null) {
                // Dots up to and including the active one take the enabled state and later dots
                // the disabled state; all of them are disabled when the view is disabled.
                thumb.setState(isEnabled() && activeStep >= i ? ColorUtil.ENABLED_STATE : ColorUtil.DISABLED_STATE);
                thumb.setBounds(thumbRect);
                // getCurrent draws the drawable matching the state just set, such as the chosen
                // child of a state list.
                thumb.getCurrent().draw(canvas);
            }
        }
    }

    private void handleUpTouch(float x, float y) {
        // Maps x to a value clamped to 0..max, then rounds it to the nearest step; e.g. with the
        // track left at 20, width 400 and max 100, x 130 gives 27.5, rounded to 28, and then 28 /
        // 5 = 5.6 rounds to step 6, which is 30.
        int progress = Math.min(Math.max(0, Math.round((x - progressBounds.left) / progressBounds.width() * maxProgress)), maxProgress);
        int stepProgress = Math.round(progress / (stepSize * 1f)) * stepSize;
        if (AppConfig.DEBUG) {
            Log.e("StepSeekBar", "handleUpTouch-->progress:" + progress + " stepProgress:" + stepProgress);
        }
        // Redraws only when the snapped value changes, so moves within one step repaint nothing.
        if (stepProgress != this.progress) {
            downX = x;
            downY = y;
            this.progress = stepProgress;
            postInvalidate();
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawProgress(canvas);
        drawSteps(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio != -1) {
            trackWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * widthRatio);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            int steps = maxProgress / stepSize;
            // The wanted width is one trackWidth per step interval plus a thumb and the padding;
            // e.g. 20 × 128 + 48 = 2608 px plus padding.
            int desireWidth = steps * trackWidth + thumbSize + getPaddingLeft() + getPaddingRight();
            int mayWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (AppConfig.DEBUG) {
                Log.e("StepSeekBar", "mMaxWidth:" + mayWidth + " width:" + desireWidth);
            }
            // A positive offered width caps the wanted width; in either case the result is passed
            // on as an exact size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mayWidth > 0 && desireWidth > mayWidth ? mayWidth : desireWidth, MeasureSpec.EXACTLY);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Tall enough for the larger of the thumb and the track.
            int desireHeight = Math.max(thumbSize, trackHeight) + getPaddingTop() + getPaddingBottom();
            int mayHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (AppConfig.DEBUG) {
                Log.e("StepSeekBar", "mMaxHeight:" + mayHeight + " height:" + desireHeight);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mayHeight > 0 && desireHeight > mayHeight ? mayHeight : desireHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        thumbRect.set(0, 0, thumbSize, thumbSize);
        // The track is centred vertically in the padded area; the dots are centred the same way
        // below.
        int top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - trackHeight) / 2;
        progressBounds.set(getPaddingLeft() + thumbRect.width() / 2, top, w - getPaddingRight() - thumbRect.width() / 2, top + trackHeight);
        // Starts empty at the track's left edge; drawProgress sets the right edge on every draw.
        progressRect.set(progressBounds.left, progressBounds.top, progressBounds.left, progressBounds.bottom);
        thumbRect.offsetTo(0, getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - thumbSize) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declines the whole gesture while disabled, so the value cannot change by touch.
        if (!isEnabled()) return false;
        if (AppConfig.DEBUG) {
            Log.d("StepSeekBar", "onTouchEvent:" + event.getX() + " " + event.getY());
        }
        switch (event.getAction()) {
            // Down only records the position; the value changes on move and on release, so a tap
            // takes effect when the finger lifts.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                handleUpTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like a release, so the last position still sets the value.
            case MotionEvent.ACTION_CANCEL:
                handleUpTouch(event.getX(), event.getY());
                touching = false;
                break;
        }
        return true;
    }

    /**
     * postInvalidate lets this setter and the ones below be called from any thread.
     */
    public void setBackgroundThumbDrawable(Drawable thumbDrawable) {
        this.backgroundThumbDrawable = thumbDrawable;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Rounds to the nearest step; with step 5, 12 becomes 10 and 13 becomes 15.
        int stepProgress = Math.round(progress / (stepSize * 1f)) * stepSize;
        if (AppConfig.DEBUG) {
            Log.e("StepSeekBar", "progress:" + progress + " stepProgress:" + stepProgress);
        }
        if (stepProgress != this.progress) {
            this.progress = stepProgress;
            postInvalidate();
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        postInvalidate();
    }

    public void setStepThumbDrawable(Drawable stepThumbDrawable) {
        this.stepThumbDrawable = stepThumbDrawable;
        postInvalidate();
    }

    public void setOnStepChangedListener(OnStepChangedListener onStepChangedListener) {
    }

    public interface OnStepChangedListener {
    }
}
