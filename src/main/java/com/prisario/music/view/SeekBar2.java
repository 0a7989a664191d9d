/*
 * Custom seek bar that draws a track, a clipped or resized progress layer, a thumb with an
 * optional inset overlay, optional tick lines and, while pressed, a signed value label.
 * layoutThumb computes trackRect, progressRect and thumbRect from the size, padding, thumb aspect
 * ratio and progress. Every drawing method reads those rects, so layoutThumb must run after any
 * change to size, progress or max. A press outside the thumb jumps the progress, and dragging then
 * moves it in relative steps. Progress changes and the start and stop of tracking are reported to
 * OnSeekBarChangeListener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.attrs.StyleableAttrs;

import util.ColorUtil;
import util.DensityUtil;

public class SeekBar2 extends View {

	private boolean vertical = false;
	private boolean showTicks = false;
	private int max = 100;
	private int progress = 0;
	/**
	 * Range shown in the pressed label; both zero turns the label off, see getText.
	 */
	private int startValue;
	private int endValue;
	/**
	 * Pixels by which the overlay is shrunk inside the thumb on every side.
	 */
	private int thumbInset = 0;
	private Drawable progressDrawable;
	private Drawable thumb;
	private Drawable thumbOverlay;
	private OnSeekBarChangeListener listener;
	private boolean pressed;
	/**
	 * Geometry rebuilt by layoutThumb and reused by every draw, so no rects are allocated while
	 * drawing.
	 */
	private Rect trackRect = new Rect();
	private Rect progressRect = new Rect();
	private Rect thumbRect = new Rect();
	private Rect overlayRect = new Rect();
	/**
	 * Point where the last drag step was applied; drag deltas are measured from here.
	 */
	private PointF lastTouch = new PointF();
	/**
	 * 0 means unset: layoutThumb then uses a quarter of the view height once and keeps that value.
	 */
	private int trackThickness = 0;
	private Paint tickPaint;
	private Paint textPaint;

	public SeekBar2(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Resolved without the theme and read by fixed index from StyleableAttrs.SeekBar2.
		TypedArray typedArray = getResources().obtainAttributes(attributeSet, StyleableAttrs.SeekBar2);
		thumb = typedArray.getDrawable(11);
		thumbOverlay = typedArray.getDrawable(12);
		thumbInset = (int) typedArray.getDimension(13, thumbInset);
		progressDrawable = typedArray.getDrawable(8);
		progress = typedArray.getInt(7, progress);
		trackThickness = typedArray.getDimensionPixelOffset(9, trackThickness);
		max = typedArray.getInt(5, max);
		vertical = typedArray.getBoolean(4, vertical);
		showTicks = typedArray.getBoolean(2, showTicks);
		typedArray.recycle();
		// Reapplies the current enabled flag so the overlay's drawable state matches it from the
		// start.
		setEnabled(isEnabled());
	}

	private void updateFromTouchDown(float x, float y) {
		// Horizontal: a press within 8 px of the thumb only starts a drag, and anywhere else jumps
		// the progress to the touch x. Vertical: a press outside the thumb's vertical span jumps,
		// and a press inside it does nothing.
		if (vertical || (x >= thumbRect.left - 8) && (x <= thumbRect.right + 8)) {
			if (vertical && ((y < thumbRect.top) || (y > thumbRect.bottom))) {
				// Measured up from the track bottom, for example track 20..220, y 70 and max 100
				// give (220 − 70) / 200 × 100 = 75.
				setProgressInternal(
						(int) ((trackRect.bottom - y) / trackRect.height() * max),
						true);
			}
		} else {
			// For example track left 20, width 260, x 150 and max 100 give 130 / 260 × 100 = 50.
			setProgressInternal((int) ((x - trackRect.left) / trackRect.width() * max), true);
		}
	}

	private boolean onDrag(float dx, float dy) {
		int target;
		if (!vertical) {
			// Truncated toward zero: with width 260 and max 100 a 2 px move gives 0, so lastTouch
			// stays put and movement builds up until 3 px gives 1 step.
			target = (int) (dx * max / trackRect.width());
		} else {
			// Negated because screen y grows downward while progress grows upward.
			target = -(int) (dy * max / trackRect.height());
		}
		if (target != 0) {
			setProgressInternal(progress + target, true);
			return true;
		} else {
			return false;
		}
	}

	private void drawTicks(Canvas canvas) {
		if (showTicks) {
			if (tickPaint == null) {
				tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				tickPaint.setStyle(Paint.Style.STROKE);
				tickPaint.setStrokeWidth(1.0f);
				tickPaint.setColor(0xff434347);
			}
			float startX1, endX1, y, startX2, endX2;
			float thumbRadius = thumbRect.height() / 2.0f;
			startX1 = getPaddingLeft();
			endX1 = getWidth() - getPaddingRight();
			// Short ticks start a quarter of the padded width in and span half of it, so they sit
			// centered.
			startX2 = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4.0f;
			endX2 = startX2 + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
			y = trackRect.top + thumbRadius;
			float scale = (trackRect.height() - y * 2) / 30;
			// Lines start half a thumb height below the track top and step by scale; of the 31
			// lines, each fifth one spans the full padded width.
			for (int i = 0; i <= 30; i++, y += scale) {
				if (i % 5 == 0) {
					canvas.drawLine(startX1, y, endX1, y, tickPaint);
				} else {
					canvas.drawLine(startX2, y, endX2, y, tickPaint);
				}
			}
		}
	}

	private void drawProgress(Canvas canvas) {
		if (progressDrawable != null) {
			if (progressDrawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
				// The background layer covers the whole track regardless of progress.
				Drawable d = layerDrawable.findDrawableByLayerId(android.R.id.background);
				if (d != null) {
					d.setBounds(trackRect);
					d.draw(canvas);
				}

				// Resize progress drawable
				if (isEnabled()) {
					d = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				} else {
					// When disabled, the secondaryProgress layer stands in as the fill.
					d = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
				}
				if (d != null) {
					if (d instanceof ClipDrawable) {
						d.setBounds(trackRect);
						if (!vertical) {
							// ClipDrawable level 0..10000 sets the shown share, scaled by (width −
							// half thumb) / width, for example progress 50/100, width 260 and
							// thumb 40 give 5000 × 240 / 260 = 4615.
							d.setLevel((int) ((10000f * progress / max) * (trackRect.width() - thumbRect.width() / 2)
									/ trackRect.width()));

						} else {
							d.setLevel((int) ((10000f * progress / max)
									* (trackRect.height() - thumbRect.height() / 2) / trackRect.height()));
						}
					} else {
						// Any other fill drawable is stretched to progressRect instead of being
						// clipped.
						d.setBounds(progressRect);
					}

					d.draw(canvas);
				}
			} else {
				// A plain drawable is drawn across the whole track with no progress indication.
				progressDrawable.setBounds(trackRect);
				progressDrawable.draw(canvas);
			}
		}
	}

	private void drawText(Canvas canvas) {
		// Uses the overridden isPressed, so the label shows only between a touch down and its end.
		if (isPressed()) {
			String text = getText();
			if (text != null) {
				if (textPaint == null) {
					textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					textPaint.setTextAlign(Paint.Align.CENTER);
					textPaint.setColor(0xffffffff);
					textPaint.setTextSize(DensityUtil.dp2px(getContext(), 20));
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				}
				float x;
				float y;
				if (!vertical) {
					float textWidth = textPaint.measureText(text);
					// Centers the label 16 px right of the thumb but no closer than 8 px to the
					// right padding, for example width 300, no padding, text 40 and thumb right
					// 170 give min(272, 206) = 206.
					x = Math.min(getWidth() - getPaddingRight() - textWidth / 2 - 8, thumbRect.right + 16 + textWidth / 2);
					y = DensityUtil.getBaselineY(textPaint, getHeight() / 2);
				} else {
					float textSize = textPaint.getTextSize();
					x = getWidth() / 2;
					// Puts the label 16 px above the thumb, but never higher than the top padding
					// plus 8 px.
					y = Math.max(getPaddingTop() + textSize / 2 + 8, thumbRect.top - 16 - textSize / 2);
					y = DensityUtil.getBaselineY(textPaint, y);
				}
				canvas.drawText(text, x, y, textPaint);
			}
		}
	}

	private void drawThumb(Canvas canvas) {
		if (thumb != null) {
			if (!isEnabled()) {
				thumb.setState(ColorUtil.DISABLED_STATE);
			} else {
				thumb.setState(ColorUtil.DEFAULT_STATE);
			}
			thumb.setBounds(thumbRect);
			thumb.draw(canvas);
		}
		if (thumbOverlay != null) {
			if (!isEnabled()) {
				thumbOverlay.setState(ColorUtil.DISABLED_STATE);
			} else {
				thumbOverlay.setState(ColorUtil.DEFAULT_STATE);
			}
			overlayRect.set(thumbRect);
			// The overlay is the thumb rect shrunk by thumbInset on each side.
			overlayRect.inset(thumbInset, thumbInset);
			thumbOverlay.setBounds(overlayRect);
			thumbOverlay.draw(canvas);
		}
	}

	private void setProgressInternal(int progress, boolean fromuser) {
		// Clamps to 0..max.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		// User changes that land on the same value are dropped; programmatic calls always
		// relayout, redraw and notify, even when the value is unchanged.
		if (!fromuser || this.progress != progress) {
			this.progress = progress;
			layoutThumb(getWidth(), getHeight());
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromuser);
			}
		}
	}

	private String getText() {
		// No label when the range is unset or empty.
		if (startValue == 0 && endValue == 0) {
			return null;
		}
		String result;
		if (startValue >= endValue) {
			return null;
		}
		// Maps progress linearly onto startValue..endValue and truncates, for example −12..12 with
		// progress 75/100 gives "+6", 25 gives "-6" and 50 gives "0".
		int value = (int) ((float) progress / max * (endValue - startValue) + startValue);
		if (value > 0) {
			result = "+" + value;
		} else {
			result = String.valueOf(value);
		}
		return result;
	}

	private void layoutThumb(int width, int height) {
		// Skips layout until the view has a size; onSizeChanged calls it again.
		if (width == 0 || height == 0) {
			return;
		}
		if (trackThickness == 0) {
			trackThickness = height / 4;
		}
		float percent = 0;
		// max 0 leaves percent at 0 instead of dividing by zero.
		if (max > 0) {
			percent = (float) progress / max;
		}
		if (!vertical) {
			int trackHeight = height - getPaddingTop() - getPaddingBottom();
			// The thumb is scaled to the padded height, keeping its aspect ratio; without a thumb
			// it is square.
			int thumbWidth = thumb != null ? (int) ((float) thumb.getIntrinsicWidth() / ((float) thumb.getIntrinsicHeight()) * trackHeight) : trackHeight;

			// The track is shortened by one thumb width and shifted by half of it, so a thumb
			// centered on either end stays inside the padding, for example width 300, height 40,
			// no padding and a 40 px thumb give a track from 20 to 280.
			trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth, trackThickness);
			trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (height - trackThickness) / 2);

			progressRect.set(trackRect);
			progressRect.right = (int) (trackRect.left + trackRect.width() * percent);

			thumbRect.set(0, 0, thumbWidth, trackHeight);
			// The thumb is centered on the progress end; at 50% in the example above that is x
			// 150, so the thumb spans 130 to 170.
			thumbRect.offsetTo(progressRect.right - thumbWidth / 2, (height - thumbRect.height()) / 2);
		} else {
			int trackWidth = width - getPaddingLeft() - getPaddingRight();
			int thumbHeight = thumb != null ? (int) ((float) thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * trackWidth) : trackWidth;

			trackRect.set(0, 0, trackThickness, height - getPaddingTop() - getPaddingBottom() - thumbHeight);
			trackRect.offsetTo((width - trackThickness) / 2, getPaddingTop() + thumbHeight / 2);

			progressRect.set(trackRect);
			// Vertical progress grows upward from the track bottom.
			progressRect.top = (int) (trackRect.bottom - trackRect.height() * percent);

			thumbRect.set(0, 0, trackWidth, thumbHeight);
			thumbRect.offsetTo((width - thumbRect.width()) / 2, progressRect.top - thumbHeight / 2);
		}
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	/**
	 * Reports this view's own pressed field, which setPressed sets.
	 */
	@Override
	public boolean isPressed() {
		return pressed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order sets stacking: ticks first, thumb over progress, label on top.
		drawTicks(canvas);
		drawProgress(canvas);
		drawThumb(canvas);
		drawText(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutThumb(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar consumes no touches, so they pass on to the parent.
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
			updateFromTouchDown(event.getX(), event.getY());
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			lastTouch.set(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - lastTouch.x;
			float dy = event.getY() - lastTouch.y;
			if (onDrag(dx, dy)) {
				lastTouch.set(event.getX(), event.getY());
			}
		} else {
			// Up, cancel and any other action end the press and stop tracking.
			setPressed(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
		}
		// Consumes every event while enabled, so move and up events keep arriving.
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (thumbOverlay != null) {
			// The overlay tracks the enabled flag through its drawable state; the thumb's state is
			// set in drawThumb instead.
			thumbOverlay.setState(enabled ? ColorUtil.ENABLED_STATE : ColorUtil.DISABLED_STATE);
		}
		super.setEnabled(enabled);
	}

	public void setMax(int max) {
		// A max below 1 falls back to 100, which also keeps later divisions by max away from zero.
		if (max < 1) {
			max = 100;
		}
		if (this.max != max) {
			this.max = max;
			layoutThumb(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPressed(boolean pressed) {
		// Redraws so the value label appears or disappears with the press.
		this.pressed = pressed;
		invalidate();
	}

	public void setProgress(int progress) {
		// Programmatic change: always notifies the listener with fromuser false.
		setProgressInternal(progress, false);
	}

	public void setProgress(int progress, boolean fromUser) {
		setProgressInternal(progress, fromUser);
	}

	public void setProgressDrawable(Drawable progressDrawable) {
		this.progressDrawable = progressDrawable;
		invalidate();
	}

	public void setThumb(Drawable thumb) {
		// New thumb proportions take effect at the next layoutThumb, which runs on a size,
		// progress or max change.
		this.thumb = thumb;
		invalidate();
	}

	public void setThumbColor(int color) {
		// 如果没有thumb的resId，调用这个方法前先设置个thumb
		if (thumb != null) {
			// Wrapping makes the tint work on all API levels; the wrapper replaces the thumb
			// field.
			thumb = DrawableCompat.wrap(thumb);
			DrawableCompat.setTintList(thumb, ColorStateList.valueOf(color));
			invalidate();
		}
	}

	// 和上面功能一样，设置Thumb的颜色
	public void setThumbFilter(ColorFilter colorFilter) {
		if (thumb != null) {
			thumb.setColorFilter(colorFilter);
			invalidate();
		}
	}

	public void setThumbOverLayColor(int color) {
		if (thumbOverlay != null) {
			thumbOverlay = DrawableCompat.wrap(thumbOverlay);
			DrawableCompat.setTintList(thumbOverlay, ColorStateList.valueOf(color));
			invalidate();
		}
	}

	public void setThumbOverlayColor(ColorStateList colorStateList) {
		if (thumbOverlay != null) {
			DrawableCompat.setTintList(thumbOverlay, colorStateList);
			// Re-applies the state so the tint list resolves to its enabled or disabled color;
			// postInvalidate allows calling from a non-UI thread.
			thumbOverlay.setState(isEnabled() ? ColorUtil.ENABLED_STATE : ColorUtil.DISABLED_STATE);
			postInvalidate();
		}
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromuser);

		void onStartTrackingTouch(SeekBar2 seekBar);

		void onStopTrackingTouch(SeekBar2 seekBar);
	}
}
