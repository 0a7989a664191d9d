/*
 * A frame layout that shrinks the drawing of its children, and never enlarges it, so its first
 * child's declared size fits the space available. It also takes every touch without passing it on.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ZoomFrameLayout extends FrameLayout {

    private float scale = 1f;

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Scaling about the centre keeps the shrunk content centred; only drawing is scaled, and
        // the child's layout is unchanged.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            LayoutParams contentParams = (LayoutParams) getChildAt(0).getLayoutParams();
            // The child's layout-param width and height serve as its content size in pixels.
            int contentWidth = contentParams.width;
            int contentHeight = contentParams.height;
            // e.g. 540x900 available for 1080x1920 content gives min(0.5, 0.46875) = 0.46875;
            // content smaller than the space keeps a scale of 1.
            scale = Math.min(Math.min(1, widthSize / (float) contentWidth), Math.min(1, heightSize / (float) contentHeight));
        } else {
            scale = 1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so children never receive touches.
        return true;
    }
}
