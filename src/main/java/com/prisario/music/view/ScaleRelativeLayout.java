package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A preview of a screen: its children are laid out at the size of the screen and drawn scaled down to
 * fit this layout; it can keep all touches from them.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    private boolean interceptTouchEvent;
    private float scale = 1f;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the children from getting touches (the preview is not to be used). */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The fit scale for both axes. For example, a 540 x 960 view on a 1080 x 1920 screen gives
        // 0.5.
        scale = Math.min((float) width / metrics.widthPixels, (float) height / metrics.heightPixels);
        // A size of 0 in either measure spec would make the scale 0, and then dividing by it for
        // touches would fail. In that case it falls back to 1.
        if (scale <= 0) {
            scale = 1f;
        }
        // The children are measured at full screen size, while the view itself reports the size it
        // was given.
        super.onMeasure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MotionEvent scaled = MotionEvent.obtain(ev);
        Matrix matrix = new Matrix();
        // Touch coordinates are scaled up by 1/scale to match where the scaled-down children
        // really are. A copy is transformed, so the caller's event is left unchanged.
        matrix.setScale(1f / scale, 1f / scale);
        scaled.transform(matrix);
        boolean handled = super.dispatchTouchEvent(scaled);
        scaled.recycle();
        return handled;
    }
}
