/*
 * Draws a disc and spins the whole view with an endless ObjectAnimator that drives setDegrees and
 * so setRotation. The disc is a filled circle in the border color, with an outer drawable inset by
 * the border width and an inner drawable inset further. Rotation runs only while rotateEnabled is
 * set and the view is attached to a window. updateAnimationState is the only caller of pause and
 * resume: pausing saves the play time and resuming continues from it. onMeasure forces a square
 * size scaled by measureFactor.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.ui.attrs.StyleableAttrs;

public class RotationalView extends View {

	private Drawable outerDrawable;
	private Drawable innerDrawable;
	private ObjectAnimator animator;
	private float degrees;
	private long playTime;
	private Paint paint;
	/**
	 * Fraction of the smaller measured side that becomes the square's edge, applied in onMeasure.
	 */
	private float measureFactor = 0.9f;
	private int borderColor = 0x33000000;
	private int borderWidth = 10;
	private boolean attached;
	private boolean rotateEnabled;
	/**
	 * Scales the inner drawable to this fraction of the radius left inside the border, as traced
	 * in onDraw.
	 */
	private float innerRadiusFactor = 0.8f;

	private void updateAnimationState() {
		if (rotateEnabled && attached) {
			resumeAnimation();
		} else {
			pauseAnimation();
		}
	}

	/**
	 * Returns false only for a BitmapDrawable whose bitmap is null or recycled, since drawing a
	 * recycled bitmap throws; any other drawable, and null, counts as usable.
	 */
	private boolean isDrawableUsable(Drawable drawable) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return false;
			}
		}
		return true;
	}

	private void initAttributes(Context context, AttributeSet attributeSet) {
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
					StyleableAttrs.RotationalView);
			this.measureFactor = typedArray.getFloat(5, this.measureFactor);
			this.borderColor = typedArray.getColor(0, this.borderColor);
			this.borderWidth = (int) typedArray.getDimension(1,
					this.borderWidth);
			this.outerDrawable = typedArray.getDrawable(4);
			this.innerDrawable = typedArray.getDrawable(2);
			this.innerRadiusFactor = typedArray.getFloat(3,
					this.innerRadiusFactor);
		}
		// The property name "degrees" makes the animator call setDegrees by reflection, which is
		// why that setter is kept; one turn from 0 to 359 takes 20 seconds at constant speed and
		// repeats forever.
		animator = ObjectAnimator
				.ofFloat(this, "degrees", new float[] { 0f, 359f });
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(20_000);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(borderColor);
	}

	private void pauseAnimation() {
		if (animator != null && animator.isRunning()) {
			// Saves how far into the current turn the animation is, so resumeAnimation can
			// continue from there instead of snapping back to 0 degrees.
			playTime = animator.getCurrentPlayTime();
			animator.cancel();
		}
	}

	private void resumeAnimation() {
		if (animator != null && !animator.isRunning()) {
			// Seeks to the saved play time before starting, so the rotation picks up where it was
			// paused.
			animator.setCurrentPlayTime(playTime);
			animator.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateAnimationState();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		updateAnimationState();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		// Radius of the largest circle that fits the view; nothing is drawn until the view has a
		// non-zero size.
		int radius = Math.min(width, height) / 2;
		if (radius > 0) {
			// Pins the rotation pivot to the center on each draw so the animator's setRotation
			// spins the disc about its middle.
			setPivotX(width / 2);
			setPivotY(height / 2);
			canvas.drawCircle(width / 2, height / 2, radius, paint);
			if (outerDrawable != null && isDrawableUsable(outerDrawable)) {
				outerDrawable.setBounds(borderWidth, borderWidth,
						(width - borderWidth), (height - borderWidth));
				outerDrawable.draw(canvas);
			}
			if (innerDrawable != null && isDrawableUsable(innerDrawable)) {
				// Inset from each edge, for example radius 100, border 10 and factor 0.8 give 10 +
				// 90 × 0.2 = 28, so the inner drawable spans from 28 to width − 28.
				int innerRadius = (int) (borderWidth + (radius - borderWidth)
						* (1 - innerRadiusFactor));
				innerDrawable.setBounds(innerRadius, innerRadius, width
						- innerRadius, height - innerRadius);
				innerDrawable.draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int targetWidth = Math.min(width, getMeasuredHeight());
		// A portrait or square box shrinks its width by measureFactor, while a landscape box keeps
		// its height unless the scaled width is smaller: 400×600 gives 360, 600×400 keeps 400
		// because 540 is larger, and 420×400 gives 378.
		if (targetWidth == width) {
			targetWidth = (int) (targetWidth * measureFactor);
		} else {
			int newWidth = (int) (width * measureFactor);
			if (newWidth < targetWidth) {
				targetWidth = newWidth;
			}
		}
		int targetWidthSpec = MeasureSpec.makeMeasureSpec(targetWidth,
				MeasureSpec.EXACTLY);
		// The same EXACTLY spec for both dimensions makes the view square.
		super.onMeasure(targetWidthSpec, targetWidthSpec);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		paint.setColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		// Only the drawable insets depend on this; the filled circle always uses the full radius.
		this.borderWidth = borderWidth;
		invalidate();
	}

	@SuppressWarnings("unused")
	@Keep
	public void setDegrees(float degrees) {
		// Skips repeated values so setRotation is not re-applied for identical frames.
		if (this.degrees != degrees) {
			this.degrees = degrees;
			setRotation(degrees);
		}
	}

	public void setInnerDrawable(Drawable innerDrawable) {
		this.innerDrawable = innerDrawable;
		invalidate();
	}

	public void setInnerDrawable(int innerDrawableId) {
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(innerDrawableId);
		setInnerDrawable(drawable);
	}

	public void setInnerRadiusFactor(float innerRadiusFactor) {
		this.innerRadiusFactor = innerRadiusFactor;
		invalidate();
	}

	public void setOuterDrawable(Drawable outerDrawable) {
		this.outerDrawable = outerDrawable;
		invalidate();
	}

	public void setOuterDrawable(int outerDrawableId) {
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(outerDrawableId);
		setOuterDrawable(drawable);
	}

	public void setRotateEnabled(boolean rotateEnabled) {
		// Only a real change reconciles the animation with the attached flag.
		if (this.rotateEnabled != rotateEnabled) {
			this.rotateEnabled = rotateEnabled;
			updateAnimationState();
		}
	}

	public RotationalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RotationalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

}
