/*
 * Draws a white mark sized to the smaller side of the view. setState and setProgress store values
 * and invalidate, and onDraw picks the shape by state. State 1 animates by moving its start angle
 * on each draw and asking for another frame, so it keeps redrawing while in that state. State 3
 * hides the view but keeps its space in the layout.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download mark of an online theme: 0 not downloaded (an arrow), 1 waiting (a turning arc),
 * 2 downloading (a ring filled by the progress), 3 downloaded (nothing shown).
 */
public class DownloadProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path arrow = new Path();
    private int state;
    private float progress;
    /**
     * Start angle in degrees of the waiting arc, moved 8 degrees each frame.
     */
    private float waitingAngle;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Only a real change updates visibility and redraws.
        if (this.state != state) {
            this.state = state;
            // INVISIBLE keeps the view's space, so nearby views don't shift when the download
            // ends.
            setVisibility(state == 3 ? INVISIBLE : VISIBLE);
            invalidate();
        }
    }

    /** The downloaded fraction (0..1) shown in state 2. */
    public void setProgress(float progress) {
        // Clamped to 0..1: 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // E.g. a 48 px view gives a 4 px stroke and a 20 px radius; below 24 px the stroke stays
        // at 2.
        float stroke = Math.max(2f, size / 12f);
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by a full stroke so the round caps stay inside the view.
        float radius = size / 2f - stroke;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        switch (state) {
            case 0:
                float half = radius * 0.5f;
                arrow.reset();
                arrow.moveTo(cx, cy - half);
                arrow.lineTo(cx, cy + half);
                // The arrowhead's two wings start 0.7 of the half-length to each side and meet at
                // the tip.
                arrow.moveTo(cx - half * 0.7f, cy + half * 0.3f);
                arrow.lineTo(cx, cy + half);
                arrow.lineTo(cx + half * 0.7f, cy + half * 0.3f);
                canvas.drawPath(arrow, paint);
                break;
            case 1:
                canvas.drawArc(ring, waitingAngle, 90, false, paint);
                // At 8 degrees a frame one turn takes 45 frames; the modulo keeps the angle in
                // 0..359.
                waitingAngle = (waitingAngle + 8) % 360;
                // Asks for the next frame; once the state leaves 1 this line is no longer reached
                // and the animation stops.
                postInvalidateOnAnimation();
                break;
            case 2:
                // The shared paint draws the faint track at alpha 80 of 255 and is restored before
                // the arc.
                paint.setAlpha(80);
                canvas.drawOval(ring, paint);
                paint.setAlpha(255);
                // Starts at the top (-90 degrees) and sweeps clockwise; progress 0.25 draws a
                // quarter ring, 90 degrees.
                canvas.drawArc(ring, -90, 360 * progress, false, paint);
                break;
            default:
                break;
        }
    }
}
