/*
 * A rotary knob that turns a drag around its center into a progress value. Each move event adds
 * the signed angle swept since the last touch point, clamps the total to -150..150 degrees and
 * reports (angle + 150) / 300 to the listener; setProgress maps back the other way. onSizeChanged
 * fixes the center, a square arc rectangle and the drawable bounds, which onDraw uses for the
 * thumb, a 300-degree track, a themed arc for the current angle and an indicator rotated by that
 * angle.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class RotatView extends View {
    private Drawable normalThumb, pressedThumb, indicatorDrawable;
    /**
     * -150 is the start of the range, progress 0.
     */
    private int angle = -150;
    private Point lastTouch;
    float centerX, centerY;
    private boolean pressed;
    private int themeColor;
    private Paint arcPaint;
    private RectF arcRect;
    private int backgroundArcColor = 0xFF000000;
    /**
     * Replaced in init by a 6 dp value.
     */
    private int insetSize = 14;
    private OnRotateChangedListener rotateListener;
    
    public interface OnRotateChangedListener {
        void onRotate(RotatView rotatView, float progress);
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the signed angle in whole degrees, truncated, between the vectors from the center to
     * the start and end points, or -180 when either point is at the center.
     */
    public static int angleBetween(float cX, float cY, float sX, float sY, float eX, float eY) {
        sX -= cX;
        sY -= cY;
        eX -= cX;
        eY -= cY;
        float d = ((float) Math.sqrt(sX * sX + sY * sY)) * ((float) Math.sqrt(eX * eX + eY * eY));
        if (d == 0) {
            return -180;
        }
        float jiajiao = (float) Math
                .toDegrees((float) Math.acos((sX * eX + sY * eY) / d));
        PointF a = new PointF(sX, sY);
        PointF b = new PointF(eX, eY);
        // With y pointing down, a positive cross product is a clockwise turn on screen; center
        // (0,0), start (10,0), end (0,10) gives +90, matching the direction canvas.rotate uses for
        // positive angles.
        boolean clockwise = (a.x * b.y - a.y * b.x) < 0; // 顺时针则为true
        if (clockwise) {
            jiajiao = -jiajiao;
        }
        return (int) jiajiao;
    }

    private void init() {
        lastTouch = new Point();
        themeColor = getResources().getColor(R.color.color_theme);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 3.0F));
        arcRect = new RectF();

        insetSize = DensityUtil.dp2px(getContext(), 6.0F);
        normalThumb = (getResources().getDrawable(R.drawable.equalizer_circle_thumb));
        pressedThumb = (getResources().getDrawable(R.drawable.equalizer_circle_thumb_pressed));
        indicatorDrawable = (getResources().getDrawable(R.drawable.equalizer_indicator));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In layout preview the drawables are skipped and only the arcs are drawn.
        if (!isInEditMode())
            (pressed ? pressedThumb : normalThumb).draw(canvas);

        arcPaint.setColor(backgroundArcColor);
        // Android arc angles run clockwise from three o'clock, so a 300-degree sweep from 120
        // leaves a 60-degree gap centered at the bottom.
        canvas.drawArc(arcRect, 120, 300, false, arcPaint);

        arcPaint.setColor(themeColor);
        if (angle != -150) {
            // Sweep grows from 0 at angle -150 to the full 300 at angle 150; zero sweep is
            // skipped.
            canvas.drawArc(arcRect, 120, (angle + 150), false, arcPaint);
        }

        if (!isInEditMode()) {
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;

        int min = Math.min(w, h);
        // Largest square centered in the view; for 200 by 100 it spans (50, 0) to (150, 100)
        // before the inset.
        arcRect.set((w - min) / 2, (h - min) / 2, (w + min) / 2, (h + min) / 2);
        arcRect.inset(insetSize, insetSize);
        Rect sBounds = new Rect((int) arcRect.left, (int) arcRect.top, (int) arcRect.right, (int) arcRect.bottom);
        // Drawables sit three insets inside the arc so the stroke runs around them.
        sBounds.inset(insetSize * 3, insetSize * 3);
        if (!isInEditMode()) {
            normalThumb.setBounds(sBounds);
            pressedThumb.setBounds(sBounds);
            indicatorDrawable.setBounds(sBounds);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Rotation is accumulated from small per-event deltas rather than the absolute
                // touch angle, then clamped below.
                angle += angleBetween(centerX, centerY, lastTouch.x, lastTouch.y, event.getX(),
                        event.getY());
                angle = Math.min(150, Math.max(-150, angle));
                if (rotateListener != null) {
                    // Angle 0 reports 0.5, angle 150 reports 1.
                    rotateListener.onRotate(this, (150 + angle) / 300f);
                }
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        invalidate();
        // Returning true keeps move and up events coming after the down.
        return true;
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        rotateListener = listener;
    }

    public void setProgress(double progress) {
        // Inverse of the listener mapping: progress 0.5 gives angle 0.
        angle = (int) (300 * progress - 150);
        invalidate();
    }

}
