/*
 * Draws a bold ":" centred in the view over a thin horizontal line across its vertical middle.
 * Both are drawn in white by default. Text size is 20sp and the line's stroke is 2px.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DensityUtil;

public class CenterTextView extends View
{
	private Paint textPaint, linePaint;

	public CenterTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(DensityUtil.spToPx(getContext(), 20f));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		int y = getHeight() / 2;
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// Centres the glyph box on y: the half-height of top..bottom, minus bottom, moves the
		// baseline down from the midpoint. Example: top=-20, bottom=5 gives y+12-5=y+7.
		int baseline = y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
		canvas.drawText(":", getWidth() / 2, baseline, textPaint);
		canvas.drawLine(0, y, getWidth(), y, linePaint);
	}

	/**
	 * Only the colon's colour changes; the line stays white, and the new colour shows on the next
	 * draw.
	 */
	public void setTextColor(int color)
	{
		textPaint.setColor(color);
	}
}
