package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.lyric.renderer.LyricHintRenderer;
import app.lyric.renderer.LyricRenderer;
import app.lyric.renderer.LyricScrollRenderer;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import lrc.LrcSource;

/**
 * Shows a lyric at the playing time through a {@link LyricRenderer}: the timed lines, the text of a
 * lyric without time tags, or a hint when there is no lyric. The text settings given here are handed to each renderer set.
 */
public class LyricView extends View {

    private static final float LINE_HEIGHT_FACTOR = 1.6f;

    private LrcSource lrcSource;
    private LyricRenderer renderer;
    private long currentTime;
    private int timeOffset;
    private float textSize;
    private int gravity = 1;
    private Typeface typeface = Typeface.DEFAULT;
    private int currentTextColor = 0xFFFFDB65;
    private int textColor = 0x99FFFFFF;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    }

    /** Shows a loaded lyric (one of type 3 or 4 shows the no-lyric hint). */
    public void setLyric(LrcSource source) {
        lrcSource = source;
        if (source.getType() == 0) {
            setRenderer(new LyricScrollRenderer(source));
        } else if (source.getType() == LrcSource.TYPE_PLAIN_TEXT) {
            setRenderer(new LyricHintRenderer(source.getLine(0).getText()));
        } else {
            setRenderer(new LyricHintRenderer(getContext().getString(R.string.no_lrc_1)));
        }
    }

    public LrcSource getLrcSource() {
        return lrcSource;
    }

    private void setRenderer(LyricRenderer renderer) {
        if (this.renderer != null) {
            this.renderer.detach(this);
        }
        this.renderer = renderer;
        if (renderer != null) {
            renderer.attach(this);
            renderer.setTextSizeValue(textSize);
            renderer.setSubTextSize(textSize * 0.85f);
            renderer.setGravity(gravity);
            renderer.setTypeface(typeface);
            renderer.setTextColor(currentTextColor);
            renderer.setSubTextColor(textColor);
            updateBounds();
            renderer.setCurrentTime(currentTime + timeOffset);
        }
        invalidate();
    }

    public boolean hasLyric() {
        return lrcSource != null && (lrcSource.getType() == 0 || lrcSource.getType() == LrcSource.TYPE_PLAIN_TEXT);
    }

    /** The playing position in milliseconds. */
    public void setCurrentTime(long time) {
        currentTime = time;
        if (renderer != null) {
            renderer.setCurrentTime(time + timeOffset);
        }
    }

    /** Milliseconds added to the playing position, to move the lyric against the music. */
    public void setTimeOffset(int offset) {
        timeOffset = offset;
        setCurrentTime(currentTime);
    }

    /** The text size in sp. */
    public void setTextSize(int sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        if (renderer != null) {
            renderer.setTextSizeValue(textSize);
            renderer.setSubTextSize(textSize * 0.85f);
            updateBounds();
        }
        invalidate();
    }

    /** 0 left, 2 right, anything else centred. */
    public void setTextAlign(int align) {
        gravity = align;
        if (renderer != null) {
            renderer.setGravity(align);
        }
        invalidate();
    }

    /** A {@link Typeface} style: normal, bold, italic or bold italic. */
    public void setTextTypeface(int style) {
        typeface = Typeface.defaultFromStyle(style);
        if (renderer != null) {
            renderer.setTypeface(typeface);
        }
        invalidate();
    }

    /** The colour of the line being sung. */
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        if (renderer != null) {
            renderer.setTextColor(color);
        }
        invalidate();
    }

    private void updateBounds() {
        if (renderer != null && getWidth() > 0) {
            renderer.setMaxLines(Math.max(1, (int) (getHeight() / (textSize * LINE_HEIGHT_FACTOR))));
            renderer.setBounds(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer != null && renderer.onTouchEvent(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
