/*
 * Moves the second child by translation only: an offset from 0 to 1 becomes a translation of (1 -
 * offset) times the layout's height less panelHeight. A touch that starts on the panel's visible
 * strip is intercepted once it passes the touch slop, drags the offset, and on release animates to
 * the nearer end. Every change goes through setSlideOffset, which clamps it, moves the panel and
 * tells each listener.
 */
package com.prisario.music.view.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import util.DensityUtil;

/**
 * Holds the screen's content (first child) and a panel (second child) that shows only its top
 * {@code panelHeight} at the bottom while collapsed and is dragged up to cover the screen.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int panelHeight;
    private float slideOffset;
    private float downY;
    private float downOffset;
    private boolean tracking;
    private boolean dragging;
    private ValueAnimator animator;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight, DensityUtil.dp2px(context, 56));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds a listener and tells it the current offset. */
    public void addPanelListener(PanelSlideListener listener) {
        listeners.add(listener);
        // Called at once so a new listener can set up its views for the current state without
        // waiting for a slide.
        listener.onPanelSlide(getPanel(), slideOffset);
    }

    /** Collapses the panel when it is (partly) open; returns whether it did. */
    public boolean collapseIfExpanded() {
        if (getPanel() == null || slideOffset <= 0) {
            return false;
        }
        smoothSlideTo(0);
        return true;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSlideRange() {
        // At least 1, so the drag never divides by zero while the height is still 0 before the
        // first layout.
        return Math.max(1, getHeight() - panelHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The range depends on the height, so the translation is reapplied after each layout.
        applyOffset();
    }

    private void applyOffset() {
        View panel = getPanel();
        if (panel != null) {
            panel.setTranslationY((1 - slideOffset) * getSlideRange());
        }
    }

    private void setSlideOffset(float offset) {
        offset = Math.max(0, Math.min(1, offset));
        // Equal offsets are dropped, so listeners hear only real changes; because of the clamp,
        // dragging on past either end sends nothing.
        if (offset == slideOffset) {
            return;
        }
        slideOffset = offset;
        applyOffset();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(getPanel(), offset);
        }
    }

    private void smoothSlideTo(float target) {
        // Cancelling the previous animation keeps two animators from writing the offset at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> setSlideOffset((Float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                // Hit test on the translated top: the strip of panelHeight where the panel now
                // starts, its bar while collapsed and its top while expanded.
                tracking = downY >= panel.getTop() + panel.getTranslationY()
                        && downY <= panel.getTop() + panel.getTranslationY() + panelHeight;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a touch that began on the strip and moved past the slop becomes a drag;
                // returning true then takes the gesture from the children, and a settling
                // animation stops so the finger owns the offset.
                if (tracking && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                return dragging;
            default:
                tracking = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            if (tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
                dragging = true;
            } else {
                // When no child took a down on the strip, claiming it here keeps the move events
                // coming so the drag can start in this method.
                return tracking && event.getActionMasked() == MotionEvent.ACTION_DOWN;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a 2000px layout with a 168px panelHeight has a range of 1832px;
                // starting collapsed and moving the finger up 916px gives 0 - (-916 / 1832) = 0.5.
                setSlideOffset(downOffset - (event.getY() - downY) / getSlideRange());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                tracking = false;
                // Snaps open only past halfway; exactly 0.5 closes.
                smoothSlideTo(slideOffset > 0.5f ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /** Told how far the panel is open: 0 collapsed, 1 expanded. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);
    }
}
