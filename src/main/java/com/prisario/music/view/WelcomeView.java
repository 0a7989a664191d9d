/*
 * A splash-style view that draws a centred icon with a localised welcome line below it. The text
 * is white 34sp sans-serif, and both are placed from the view's current size on each draw.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.DensityUtil;

public class WelcomeView extends View {

    private TextPaint textPaint;

    private Drawable icon;

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(DensityUtil.spToPx(getContext(), 34));
        textPaint.setTypeface(Typeface.SANS_SERIF);
        // The icon is loaded once here and only repositioned in onDraw.
        icon = getResources().getDrawable(R.drawable.welcome_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int iconLeft = (getWidth() - icon.getIntrinsicWidth()) / 2;
        // The icon's top is placed at (height - 2 × icon height) / 2.5; e.g. a 1000 px tall view
        // with a 100 px icon gives 320.
        final int iconTop = (int) ((getHeight() - icon.getIntrinsicHeight() * 2) / 2.5f);
        icon.setBounds(iconLeft, iconTop, iconLeft + icon.getIntrinsicWidth(), iconTop + icon.getIntrinsicHeight());
        icon.draw(canvas);

        String welcome = getResources().getString(R.string.welcome);
        // The text is centred horizontally by its measured width, and its baseline sits 56dp below
        // the icon's bottom edge.
        canvas.drawText(welcome, (getWidth() - textPaint.measureText(welcome)) / 2f, iconTop + icon.getIntrinsicHeight() + DensityUtil.dp2px(getContext(), 56), textPaint);
    }
}
