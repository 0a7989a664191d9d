/*
 * Draws a knob as 31 radial graduations spread over a 270 degree arc, plus an indicator dot at the
 * progress position. A drag move turns the touch angle into a whole step from 0 to max, stores it
 * with setProgress and reports it; a down tells the listener a rotation started, and an up or
 * cancel that it ended. setProgress clamps and redraws but never notifies, so changes made by code
 * stay silent. Colours come from three ColorStateLists looked up in the view's drawable state.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob turned by dragging around its centre over a 270 degree arc, marked with graduations; its
 * progress runs from 0 to max in whole steps.
 */
public class RotateStepBar extends View {

    /**
     * Angles run clockwise from the positive x axis because screen y grows downward, so the arc
     * starts at the lower left, passes over the top and ends at the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    /**
     * 30 intervals, so the inclusive loop draws 31 marks.
     */
    private static final int GRADUATIONS = 30;
    /**
     * While enabled, reached graduations take their colour for the enabled and selected state,
     * whatever the view's real selected state is.
     */
    private static final int[] ACTIVE_STATE = {android.R.attr.state_enabled, android.R.attr.state_selected};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private ColorStateList indicatorTint = ColorStateList.valueOf(0xFFFFFFFF);
    private ColorStateList mainGraduationTint = ColorStateList.valueOf(0xFFFFFFFF);
    private ColorStateList extraGraduationTint = ColorStateList.valueOf(0x80FFFFFF);
    private OnRotateChangedListener listener;

    public RotateStepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to the range, so 150 becomes 100 and -3 becomes 0 with max 100; nothing is
        // redrawn when the value is unchanged.
        int value = Math.max(0, Math.min(max, progress));
        if (this.progress != value) {
            this.progress = value;
            invalidate();
        }
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public void setIndicatorOverlayTintList(ColorStateList tint) {
        indicatorTint = tint;
        invalidate();
    }

    /** The colours of the graduations up to the progress (every fifth drawn longer). */
    public void setMainGraduationTintList(ColorStateList tint) {
        mainGraduationTint = tint;
        invalidate();
    }

    /** The colours of the graduations past the progress. */
    public void setExtraGraduationTintList(ColorStateList tint) {
        extraGraduationTint = tint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius subtracts the stroke width left from the previous draw (0 on the first),
        // keeping the outer line ends inside the view.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        // A radius of 200 px gives a 5 px stroke; small knobs keep at least 2 px.
        paint.setStrokeWidth(Math.max(2f, radius / 40f));
        // A max of 0 gives fraction 0 instead of dividing by zero.
        float fraction = max > 0 ? (float) progress / max : 0;
        int[] state = getDrawableState();
        // While disabled, reached marks use the real drawable state, like the other marks.
        int[] activeState = isEnabled() ? ACTIVE_STATE : state;
        for (int i = 0; i <= GRADUATIONS; i++) {
            float graduation = (float) i / GRADUATIONS;
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * graduation);
            // At progress 50 of 100 the fraction is 0.5, so marks 0 to 15 (15/30 = 0.5) take the
            // main tint and 16 to 30 the extra tint.
            boolean reached = graduation <= fraction;
            ColorStateList tint = reached ? mainGraduationTint : extraGraduationTint;
            paint.setColor(tint.getColorForState(reached ? activeState : state, tint.getDefaultColor()));
            // Marks 0, 5, 10 up to 30 start at 0.8 of the radius and so are longer than the
            // others, which start at 0.86.
            float inner = radius * (i % 5 == 0 ? 0.8f : 0.86f);
            canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
                    cx + (float) Math.cos(angle) * radius, cy + (float) Math.sin(angle) * radius, paint);
        }
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        // The indicator dot always uses the view's actual drawable state.
        paint.setColor(indicatorTint.getColorForState(state, indicatorTint.getDefaultColor()));
        float dotRadius = radius * 0.6f;
        canvas.drawCircle(cx + (float) Math.cos(angle) * dotRadius, cy + (float) Math.sin(angle) * dotRadius, radius * 0.06f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onRotateTouchChanged(this, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                rotateTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRotateTouchChanged(this, false);
                }
                return true;
            default:
                // Other actions, such as extra pointers, fall back to the default View handling.
                return super.onTouchEvent(event);
        }
    }

    /** Moves the progress to the step pointed at; the gap at the bottom of the arc is ignored. */
    private void rotateTo(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 keeps the dividend positive, since Java's % keeps the sign. A touch straight
        // up gives -90, and (-90 - 135 + 720) % 360 = 135, which is step 50 of 100. A touch
        // straight down gives 315, past 270, so it is ignored.
        float fromStart = (angle - START_ANGLE + 720f) % 360f;
        if (fromStart > SWEEP_ANGLE) {
            return;
        }
        // Rounded to the nearest step; with max 100 each step spans 2.7 degrees.
        int step = Math.round(fromStart / SWEEP_ANGLE * max);
        // The listener hears only real step changes, and it receives the clamped progress.
        if (step != progress) {
            setProgress(step);
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }

    public interface OnRotateChangedListener {
        void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean isStartRotate);

        void onRotateChanged(RotateStepBar rotateStepBar, int step);
    }
}
