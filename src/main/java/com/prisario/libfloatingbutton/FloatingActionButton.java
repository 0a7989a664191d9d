/*
 * Draws a circular button with an optional centered icon and a ripple on a shadowed paint, and
 * slides it off the bottom edge of its parent or back on. onMeasure forces a square size, and
 * onSizeChanged turns that size into the circle and icon rectangles that onDraw uses. show and
 * hide post one of two runnables that call animateTranslation, which records the requested
 * visibility in targetVisibility so repeated requests in the same direction do nothing.
 * attachToRecyclerView installs a scroll listener that calls hide on downward scrolls and show on
 * upward ones once they pass a pixel threshold.
 */
package com.prisario.libfloatingbutton;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import floatingbutton.Styleable;

import util.DensityUtil;
import util.DrawableUtil;
import util.AnimationEndListener;

public class FloatingActionButton extends View {
	/**
	 * The height is read when this runs, not when it is posted, so the slide starts below the view
	 * by its height plus bottom margin; with height 60 and margin 20 it moves from 80 to 0.
	 */
	private final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			animateTranslation(getHeight() + getMarginBottom(), 0, VISIBLE);
		}
	};
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			animateTranslation(0, getHeight() + getMarginBottom(), INVISIBLE);
		}
	};
	/**
	 * Kept so that a later attachToRecyclerView can remove the listener it installed before.
	 */
	protected RecyclerView.OnScrollListener scrollListener;
	private Drawable rippleDrawable;
	private int savedLayerType = LAYER_TYPE_NONE;
	private int pressedColor, normalColor, shadowColor;
	private int shadowDx, shadowDy, shadowRadius;
	private Drawable imageDrawable;
	private int imageSize;
	private final Rect imageBounds = new Rect();
	private final Rect buttonBounds = new Rect();
	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private final int scrollThreshold;
	private Paint paint;
	/**
	 * Last visibility asked for by show or hide; animateTranslation checks it first, so a scroll
	 * that fires many show calls starts only one slide.
	 */
	private int targetVisibility;

	public FloatingActionButton(Context context, final AttributeSet attrs) {
		super(context, attrs);
		// These pixel defaults are replaced by any matching XML attribute below; pressedColor
		// stays 0 unless set, and onDraw then uses normalColor.
		shadowRadius = DensityUtil.dp2px(context, 2f);
		shadowDx = DensityUtil.dp2px(context, 0f);
		shadowDy = DensityUtil.dp2px(context, 1f);
		scrollThreshold = DensityUtil.dp2px(context, 4f);
		shadowColor = 0x33000000;
		int rippleColor = 0x33FFFFFF;
		normalColor = 0xFF5677FC;

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ATTRS);
			try {
				shadowRadius = typedArray.getDimensionPixelSize(Styleable.SHADOW_RADIUS, shadowRadius);
				shadowDx = typedArray.getDimensionPixelSize(Styleable.SHADOW_DX, shadowDx);
				shadowDy = typedArray.getDimensionPixelSize(Styleable.SHADOW_DY, shadowDy);
				shadowColor = typedArray.getColor(Styleable.SHADOW_COLOR, shadowColor);
				normalColor = typedArray.getColor(Styleable.COLOR_NORMAL, normalColor);
				pressedColor = typedArray.getColor(Styleable.COLOR_PRESSED, pressedColor);
				rippleColor = typedArray.getColor(Styleable.COLOR_RIPPLE, rippleColor);
				imageSize = typedArray.getDimensionPixelSize(Styleable.IMAGE_SIZE, imageSize);
				int imageRes = typedArray.getResourceId(Styleable.IMAGE, 0);
				if (imageRes != 0) {
					imageDrawable = AppCompatResources.getDrawable(context, imageRes);
				}
			} finally {
				// Recycled in finally so the typed array is returned even if reading an attribute
				// throws.
				typedArray.recycle();
			}
		}

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		setRippleColor(rippleColor);
		// Seeds the target from the inflated visibility, so show on a view that starts VISIBLE
		// does not animate.
		targetVisibility = getVisibility();
	}

	private int getMarginBottom() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			return ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
		}
		return 0;
	}

	/**
	 * Shifts the rectangle against the shadow offset and shrinks it by the shadow radius so circle
	 * and shadow fit inside the padded area. Example: 120x120, no padding, dx 0, dy 3, radius 6
	 * gives (6,3,114,111); a 48px icon then insets by (108-48)/2=30 to (36,33,84,81). One inset
	 * value is used for both axes, which relies on onMeasure making the view square.
	 */
	private void updateBounds(int width, int height) {
		if (width > 0 && height > 0) {
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int paddingRight = getPaddingRight();
			int paddingBottom = getPaddingBottom();
			buttonBounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
			buttonBounds.offset(-shadowDx, -shadowDy);
			buttonBounds.inset(shadowRadius, shadowRadius);
			imageBounds.set(buttonBounds);

			// Zero means no size was given, so a 36dp icon is used.
			int imageSize = this.imageSize == 0 ? DensityUtil.dp2px(getContext(), 36f) : this.imageSize;
			int offset = (imageBounds.width() - imageSize) / 2;
			imageBounds.inset(offset, offset);
		}
	}

	private void animateTranslation(int startY, int endY, final int visibility) {
		if (targetVisibility == visibility) {
			return;
		}
		targetVisibility = visibility;
		// Cancels a slide in progress so the new one starts from its own start position.
		clearAnimation();
		TranslateAnimation translateAnimation = new TranslateAnimation(getTranslationX(), getTranslationX(), startY, endY);
		translateAnimation.setDuration(200);
		// The offset is not kept after the end; the hidden state comes from the visibility set in
		// onAnimationEnd.
		translateAnimation.setFillAfter(false);
		translateAnimation.setInterpolator(interpolator);
		translateAnimation.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The view stays visible for the whole slide, including a hide, and the layer type
				// in use before the slide is saved here and restored at the end.
				savedLayerType = getLayerType();
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads the field, not the parameter, so the visibility requested last wins even
				// if this slide is ended early.
				setVisibility(targetVisibility);
				setLayerType(savedLayerType, null);
			}
		});
		startAnimation(translateAnimation);
	}

	private void setRippleColor(int color) {
		rippleDrawable = DrawableUtil.createRipple(Color.TRANSPARENT, color);
	}

	@Override
	public void drawableHotspotChanged(float x, float y) {
		// Forwards the touch point so the ripple grows from where the finger is.
		if (rippleDrawable != null) {
			rippleDrawable.setHotspot(x, y);
		}
		super.drawableHotspotChanged(x, y);
	}

	@Override
	protected void drawableStateChanged() {
		// Without this state forwarding the ripple would not react to presses and the icon would
		// not change with the view's state.
		if (rippleDrawable != null) {
			rippleDrawable.setState(getDrawableState());
		}
		if (imageDrawable != null) {
			imageDrawable.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	/**
	 * The delegate gets every scroll callback before the threshold check; a listener stored by an
	 * earlier call is removed from this recyclerView first.
	 */
	public void attachToRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager recyclerLayoutManager, RecyclerView.OnScrollListener delegate) {
		ScrollDelegate scrollDelegate = new ScrollDelegate();
		scrollDelegate.attachLayoutManager(recyclerLayoutManager);
		scrollDelegate.setDelegate(delegate);
		scrollDelegate.setScrollThreshold(scrollThreshold);

		RecyclerView.OnScrollListener scrollListener = this.scrollListener;
		if (scrollListener != null) {
			recyclerView.removeOnScrollListener(scrollListener);
		}
		this.scrollListener = scrollDelegate;
		recyclerView.addOnScrollListener(scrollDelegate);
	}

	public void hide() {
		hide(true);
	}

	public void hide(boolean animation) {
		// Both pending runnables are cleared so only the latest request runs.
		removeCallbacks(showRunnable);
		removeCallbacks(hideRunnable);
		if (animation) {
			// Posted rather than run at once so getHeight is read on a later pass of the main
			// loop, after any pending layout.
			post(hideRunnable);
		} else {
			// Setting the target first makes a later animated hide a no-op.
			targetVisibility = INVISIBLE;
			clearAnimation();
			setVisibility(targetVisibility);
		}
	}

	public void show() {
		show(true);
	}

	public void show(boolean animation) {
		removeCallbacks(showRunnable);
		removeCallbacks(hideRunnable);
		if (animation) {
			post(showRunnable);
		} else {
			targetVisibility = VISIBLE;
			clearAnimation();
			setVisibility(targetVisibility);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero pressedColor means none was set, so the normal color is kept while pressed.
		if (isPressed() && pressedColor != 0) {
			paint.setColor(pressedColor);
		} else {
			paint.setColor(normalColor);
		}
		// The circle is drawn first, then the icon and the ripple over it, the ripple sized to the
		// same bounds.
		canvas.drawCircle(buttonBounds.centerX(), buttonBounds.centerY(), buttonBounds.width() / 2f, paint);
		if (imageDrawable != null) {
			imageDrawable.setBounds(imageBounds);
			imageDrawable.draw(canvas);
		}
		if (rippleDrawable != null) {
			rippleDrawable.setBounds(buttonBounds);
			rippleDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST falls back to a 56dp button; the shadow radius is added on both sides
		int defaultSize = DensityUtil.dp2px(getContext(), 56f);
		// The smaller of the two sizes is used so the button is square; with 2px per dp, width
		// AT_MOST and height EXACTLY 100 give min(112,100)=100, and a 4px shadow radius makes both
		// sides 108.
		int measureWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
		int width = Math.min(measureWidth, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? defaultSize : MeasureSpec.getSize(heightMeasureSpec));
		if (shadowRadius > 0) {
			width += shadowRadius * 2;
		}
		int ms = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(ms, ms);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBounds(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Pressed state is also set here and a redraw requested so onDraw picks up pressedColor;
		// the result of the default handling is returned unchanged.
		if (isEnabled() && getVisibility() == VISIBLE) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setPressed(true);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setPressed(false);
					invalidate();
					break;
			}
		}
		return handled;
	}

	public void setImageDrawable(Drawable drawable) {
		imageDrawable = drawable;
		invalidate();
	}

	public void setImageResource(int resId) {
		setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
	}

	public void setNormalColor(int color) {
		this.normalColor = color;
		invalidate();
	}

	public void setPressedColor(int color) {
		this.pressedColor = color;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		// The shadow is set again with the current radius and offsets, since the paint takes all
		// four values together.
		paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColor);
		invalidate();
	}

	private class ScrollDelegate extends ScrollThresholdListener {

		private RecyclerView.OnScrollListener delegate;

		private void attachLayoutManager(RecyclerView.LayoutManager recyclerLayoutManager) {
		}

		/**
		 * Called for a negative dy past the threshold and brings the button back; onScrollDown,
		 * for a positive dy, slides it away.
		 */
		@Override
		public void onScrollUp() {
			FloatingActionButton.this.show();
		}

		@Override
		public void onScrollDown() {
			FloatingActionButton.this.hide();
		}

		public void setDelegate(RecyclerView.OnScrollListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// The optional delegate sees each callback first, then the threshold logic runs.
			if (delegate != null) {
				delegate.onScrollStateChanged(recyclerView, newState);
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (delegate != null) {
				delegate.onScrolled(recyclerView, dx, dy);
			}
			super.onScrolled(recyclerView, dx, dy);
		}
	}
}
