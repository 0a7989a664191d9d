/*
 * A circular image view that spins its picture at a constant speed while rotation is enabled and
 * the view is on screen. An ObjectAnimator drives the "degrees" property, whose setter stores the
 * angle and redraws. onSizeChanged computes a centered square, and onDraw rotates the canvas about
 * that square's center before painting either the default drawable or the image inside a shadow
 * ring. Every lifecycle and visibility callback funnels into one check that pauses or resumes the
 * animator. A paused animator's play time is kept so that resuming continues from the same angle.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import app.ui.attrs.StyleableAttrs;
import util.AppConfig;
import util.DensityUtil;

/**
 * 旋转的View
 */
public class RotationalImageView extends AppCompatImageView {
    /**
     * One full turn takes 20000 ms, which is 18 degrees per second.
     */
    private static final int DURATION = 20000;
    /**
     * This is the fraction of the smaller usable side taken by the square. An attribute value
     * above 1 is read as a percentage.
     */
    private float mScaleFactor = 0.85F;
    private Drawable mDefaultDrawable;
    private final Rect mDrawableBounds;
    private final Paint mShadowPaint;
    /**
     * This is 5dp, used both as the ring's stroke width and as the inset of the image on each
     * side.
     */
    private final int mShadowWidth;

    private boolean mAttachToWindow;
    private boolean mRotateEnabled;
    private Drawable mImageDrawable;

    private final ObjectAnimator mObjectAnimator;
    private float mDegrees;
    private long mCurrPlayTime;

    public RotationalImageView(Context context) {
        this(context, null);
    }

    public RotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.rotationalImageView);
            mScaleFactor = typedArray.getFloat(1, mScaleFactor);
            mDefaultDrawable = typedArray.getDrawable(0);
            // For example, 85 becomes 0.85.
            if (mScaleFactor > 1) mScaleFactor /= 100f;
            typedArray.recycle();
        }
        mDrawableBounds = new Rect();
        // The property name resolves to setDegrees by reflection. Repeating 0 to 359 avoids
        // showing the identical 0/360 frame twice per loop.
        mObjectAnimator = ObjectAnimator.ofFloat(this, "degrees", 0, 359);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setDuration(DURATION);
        mShadowWidth = DensityUtil.dp2px(context, 5);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(0x4D000000);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStrokeWidth(mShadowWidth);
    }

    private void calculateAnimatorRunning() {
        // Both the view itself and its window must be VISIBLE.
        boolean showing = getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE;
        if (mRotateEnabled && mAttachToWindow && showing) {
            resumeAnimator();
        } else {
            pauseAnimator();
        }
    }

    private void pauseAnimator() {
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            // The play time is read before cancel so that the current angle survives the pause.
            mCurrPlayTime = mObjectAnimator.getCurrentPlayTime();
            mObjectAnimator.cancel();
        }
    }

    private void resumeAnimator() {
        if (mObjectAnimator != null && !mObjectAnimator.isRunning()) {
            // Seeking before start makes rotation continue from the paused angle instead of
            // restarting at 0.
            mObjectAnimator.setCurrentPlayTime(mCurrPlayTime);
            mObjectAnimator.start();
        }
    }

    /**
     * Only the drawable passed to setImageDrawable is returned, never the default one, because the
     * superclass is never given an image.
     */
    @Override
    public Drawable getDrawable() {
        return mImageDrawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachToWindow = true;
        calculateAnimatorRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachToWindow = false;
        calculateAnimatorRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The pivot is the center of the computed square, which includes any padding offset.
        canvas.rotate(mDegrees, mDrawableBounds.centerX(), mDrawableBounds.centerY());
        // Without an image, the default drawable fills the whole square and no ring is drawn.
        if (mImageDrawable == null) {
            if (mDefaultDrawable != null) {
                mDefaultDrawable.setBounds(mDrawableBounds);
                mDefaultDrawable.draw(canvas);
            }
        } else {
            // For a 200px square with a 10px shadow, the radius is 95, so the stroke spans 90 to
            // 100 and its outer edge meets the bounds.
            canvas.drawCircle(mDrawableBounds.centerX(), mDrawableBounds.centerY(), (float) (mDrawableBounds.width() - mShadowWidth) / 2, mShadowPaint);
            if (mImageDrawable != null) {
                // The image is inset by the full shadow width, so a 200px square becomes 180px.
                mImageDrawable.setBounds(mDrawableBounds.left + mShadowWidth, mDrawableBounds.top + mShadowWidth, mDrawableBounds.right - mShadowWidth, mDrawableBounds.bottom - mShadowWidth);
                try {
                    mImageDrawable.draw(canvas);
                } catch (Exception e) {
                    AppConfig.logError("RotationalView", e);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int usableWidth = width - getPaddingLeft() - getPaddingRight();
        int usableHeight = height - getPaddingTop() - getPaddingBottom();
        // For example, with 300x200 usable space and a factor of 0.85, max is 170 and the square
        // is offset (65, 15) from the padding.
        int max = Math.min(usableWidth, usableHeight);
        if (mScaleFactor > 0 && mScaleFactor < 1)
            max *= mScaleFactor;
        // On a non-positive size, the previous bounds are kept.
        if (max <= 0) return;
        mDrawableBounds.set(0, 0, max, max);
        int subWidth = (usableWidth - max) / 2, subHeight = (usableHeight - max) / 2;
        mDrawableBounds.offsetTo(getPaddingLeft() + subWidth, getPaddingTop() + subHeight);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        calculateAnimatorRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        calculateAnimatorRunning();
    }

    /**
     * A running animator restarts from angle 0. Otherwise the saved time and angle are cleared, so
     * the next resume starts at 0.
     */
    public void resetAnimator() {
        if (mObjectAnimator != null) {
            if (mObjectAnimator.isRunning()) {
                mObjectAnimator.cancel();
                mObjectAnimator.start();
            } else {
                mCurrPlayTime = 0;
                setDegrees(0f);
            }
        }
    }

    @Keep
    public void setDegrees(float degrees) {
        if (mDegrees != degrees) {
            mDegrees = degrees;
            postInvalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.mImageDrawable = drawable;
        // The drawable is not passed to the superclass, so all drawing happens in onDraw.
        postInvalidate();
    }

    public void setRotateEnabled(boolean enable) {
        // Only an actual change re-evaluates whether the animator should run.
        if (mRotateEnabled != enable) {
            mRotateEnabled = enable;
            calculateAnimatorRunning();
        }
    }
}
