/*
 * Shows timed lyrics as a centred highlighted current lyric with fading neighbouring lines above
 * and below. While the controller holds no lyrics, it falls back to the TextView's own text, a
 * loading or no-lyrics message. applyAttributes, run by every constructor, builds both paints, the
 * fallback texts and the preferred height. setLrc or showLoading replace the lyrics, and
 * updateCurrentLine picks the line for a playback time. onDraw lays the lines out using sizes
 * cached in onSizeChanged.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.DensityUtil;

import lib.music.lrc.view.res.LrcStyleable;

public class LrcView extends TextView {
    protected LrcController controller;
    /**
     * Preferred height, which onMeasure applies when the parent gives an AT_MOST height.
     */
    protected int contentHeight;
    protected int viewWidth;
    protected int viewHeight;
    protected int lineCount = 3;
    protected int currentLine = 0;
    protected CharSequence loadingText;
    protected CharSequence noLrcText;
    protected boolean loading = false;
    protected float normalTextSize;
    protected float highlightTextSize;
    protected float lineSpacing;
    protected TextPaint normalPaint;
    protected TextPaint highlightPaint;
    private boolean noLrcAsPlainText;
    private boolean drawWhenEmpty = true;

    public LrcView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public LrcView(Context context, AttributeSet attr) {
        super(context, attr);
        applyAttributes(attr);
    }

    public LrcView(Context context, AttributeSet attr, int paramInt) {
        super(context, attr, paramInt);
        applyAttributes(attr);
    }

    /**
     * Turns a desired vertical centre into a baseline for drawText. For example, top -20, bottom
     * 6, descent 5 and centre 100 give 100 - 5 + 13 = 108.
     */
    private static float centerBaseline(Paint paramTextPaint, float paramFloat) {
        Paint.FontMetrics localFontMetrics = paramTextPaint.getFontMetrics();
        return paramFloat - localFontMetrics.descent + (localFontMetrics.bottom - localFontMetrics.top) / 2.0F;
    }

    private void applyAttributes(AttributeSet attr) {
        int normal = 0xFFFFFFFF;
        int highlight = Color.rgb(249, 239, 124);
        if (attr != null) {
            // Attribute indices 0 to 6 follow LrcStyleable.ATTRS. Without attributes, the sp and
            // dp defaults in the else branch apply instead.
            TypedArray a = getContext().obtainStyledAttributes(attr, LrcStyleable.ATTRS);
            normalTextSize = a.getDimension(0, 20.0F);
            highlightTextSize = a.getDimension(1, 30.0F);
            lineCount = a.getInteger(5, 5);
            noLrcAsPlainText = a.getBoolean(6, false);
            lineSpacing = a.getDimension(4, 10.0F);
            normal = a.getColor(2, normal);
            highlight = a.getColor(3, highlight);
            a.recycle();
        } else {
            normalTextSize = DensityUtil.spToPx(getContext(), 18.0F);
            highlightTextSize = DensityUtil.spToPx(getContext(), 20.0F);
            lineCount = 4;
            lineSpacing = DensityUtil.dp2px(getContext(), 6.0F);
        }
        // Room for lineCount highlighted lines with spacing above, between and below them. For
        // example, size 30, five lines and spacing 10 give 150 + 60 = 210.
        this.contentHeight = (int) (highlightTextSize * this.lineCount + this.lineSpacing * (1 + this.lineCount));
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(normal);
        normalPaint.setTypeface(Typeface.DEFAULT);
        highlightPaint.setTextSize(highlightTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(highlight);
        highlightPaint.setTypeface(Typeface.DEFAULT);
        controller = new LrcController();
        // These TextView settings only affect the fallback message drawn while no lyrics are set.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        setTextColor(normal);
        setGravity(Gravity.CENTER);
        loadingText = getResources().getString(R.string.get_lrc_from_net);
        if (noLrcAsPlainText) {
            noLrcText = getResources().getString(R.string.no_lrc_1);
        } else {
            final String text = getResources().getString(R.string.no_lrc_2);
            SpannableString s = new SpannableString(text);
            Drawable icon = getContext().getResources().getDrawable(R.drawable.music_play_search);
            int iconSize = DensityUtil.dp2px(getContext(), 30.0F);
            icon.setBounds(0, 0, iconSize, iconSize);
            ImageSpan imageSpan = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM);
            // The string must contain "%s", which the icon span covers. Without it, indexOf
            // returns -1 and setSpan throws.
            int index = text.indexOf("%" + "s");
            s.setSpan(imageSpan, index, index + "%s".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noLrcText = s;
        }
    }

    public final void showLoading() {
        this.loading = true;
        // Clearing the lyrics makes onDraw fall back to drawing the loading text.
        this.controller.setLrc(null);
        this.setText(this.loadingText);
        this.postInvalidate();
    }

    public final synchronized void updateCurrentLine(long time) {
        // A result of -1 is still stored, but no redraw is requested for it.
        this.currentLine = this.controller.findLineIndex(time);
        if (this.currentLine != -1)
            this.postInvalidate();
    }

    public final void setLrc(LrcLine lrc) {
        this.loading = false;
        this.controller.setLrc(lrc);
        // This message only appears if the new lyrics leave the controller empty; otherwise onDraw
        // draws the lyrics.
        this.setText(this.noLrcText);
        this.postInvalidate();
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.controller.isEmpty()) {
            if (this.drawWhenEmpty)
                super.onDraw(canvas);
            return;
        }
        // Measuring lines needs the width cached in onSizeChanged, so it is deferred to the first
        // draw.
        if (!this.controller.measured)
            this.controller.measure(this.highlightPaint, this.viewWidth);
        String lyric = this.controller.getLine(this.currentLine);
        String[] splitLyric = lyric.split("\n");
        float drawSpaceHeight = 0.0F;
        // 计算当前歌词所需的绘制高度drawSpaceHeight
        String[] lyricLine = splitLyric;
        TextPaint paint = this.highlightPaint;
        if (lyricLine != null && lyricLine.length != 0) {
            // Height of the current lyric's lines with spacing between them. For two lines of size
            // 30 with spacing 10 this is 70, so in a height of 210 the block starts at 70 and the
            // lines centre at 85 and 125.
            drawSpaceHeight = lyricLine.length * paint.getTextSize() + this.lineSpacing * (-1 + lyricLine.length);
            float drawSpaceStartY = (this.getHeight() - drawSpaceHeight) / 2.0F;
            float textStartY = drawSpaceStartY + paint.getTextSize() / 2.0F;
            for (String line : lyricLine) {
                canvas.drawText(line, this.getWidth() / 2, centerBaseline(paint, textStartY), paint);
                textStartY += paint.getTextSize() + this.lineSpacing;
            }
        }

        float startX = this.viewWidth / 2;
        float spaceDistance = this.normalTextSize + this.lineSpacing;
        // Earlier lyrics stack upward from one spacing above the highlighted block, with each
        // centre one normal line plus spacing higher.
        float firstLineCenter = (this.viewHeight - drawSpaceHeight) / 2.0F - this.lineSpacing - this.normalTextSize / 2;
        int upperAlpha = 255;
        // 绘制低亮歌词
        for (int i = this.currentLine - 1; i >= 0; i--) {
            String[] splitlyrics = this.controller.getLine(i).split("\n");
            // A line whose centre would come within half a line of the top is skipped, but the
            // loops still walk every remaining line.
            for (int j = 0; j < splitlyrics.length; ++j)
                if (firstLineCenter > this.normalTextSize / 2) {
                    // 渐变透明
                    if (upperAlpha < 20)
                        upperAlpha = 0;
                    else
                        upperAlpha -= 20;
                    // Alpha drops by 20 for each drawn line, so the nearest line gets 235, the
                    // twelfth gets 15 and later ones get 0.
                    this.normalPaint.setAlpha(upperAlpha);
                    canvas.drawText(splitlyrics[j], startX, centerBaseline(this.normalPaint, firstLineCenter), this.normalPaint);
                    firstLineCenter -= spaceDistance;
                }
        }

        int lowerAlpha = 255;
        float firstLineCenter2 = (drawSpaceHeight + this.viewHeight) / 2 + this.lineSpacing;
        // Later lyrics start one spacing below the highlighted block and move down until a centre
        // would fall within half a line of the bottom.
        float start1 = firstLineCenter2 + this.normalTextSize / (float) 2;
        // 绘制低亮歌词
        for (int i = this.currentLine + 1; i < this.controller.getLineCount(); i++) {
            String[] splitlyrics = this.controller.getLine(i).split("\n");
            for (int j = 0; j < splitlyrics.length; ++j)
                if (start1 < this.viewHeight - this.normalTextSize / (float) 2) {
                    // 渐变透明
                    if (lowerAlpha < 20)
                        lowerAlpha = 0;
                    else
                        lowerAlpha -= 20;
                    this.normalPaint.setAlpha(lowerAlpha);
                    canvas.drawText(splitlyrics[j], startX, centerBaseline(this.normalPaint, start1), this.normalPaint);
                    start1 += spaceDistance;
                }
        }

    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // An AT_MOST height is replaced by exactly contentHeight; other height modes pass through
        // unchanged.
        super.onMeasure(paramInt1, MeasureSpec.getMode(paramInt2) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(this.contentHeight, MeasureSpec.EXACTLY) : paramInt2);
    }

    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        // onDraw and the controller's line measuring read these cached sizes.
        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }
}
