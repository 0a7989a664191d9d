/*
 * Shows the lyric line for the current playback time plus as many following lines as fit, wrapping
 * each to the content width and centring the block. Setters that change time, size, width,
 * typeface, spacing or line limit call layoutLines, which fills currentLines and nextLines from
 * the LrcSource. draw only paints those lists, the current line with textPaint and the rest with
 * subTextPaint. The attached view is kept only to request redraws.
 */
package app.lyric.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.LrcLine;
import lrc.LrcSource;
import text.TextLayoutUtils;
import util.DensityUtil;

public class LyricScrollRenderer implements LyricRenderer {

    private final Rect bounds;
    private final TextPaint textPaint;
    private final TextPaint subTextPaint;
    /**
     * Wrapped pieces of the current lyric line, then of the following lines, and a scratch list
     * reused for each wrap.
     */
    private final List currentLines;
    private final List nextLines;
    private final List tempLines;
    private final LrcSource lrcSource;
    private float textSize;
    private float lineSpacing;
    private long currentTime;
    /**
     * Smallest font size for the shrink loop, set to 8sp in pixels on the first attach.
     */
    private float padding = 0;
    /**
     * Total number of wrapped lines drawn, current and following combined.
     */
    private int maxLines = 1;
    private LyricView lyricView;

    public LyricScrollRenderer(LrcSource lrcSource) {
        this.lrcSource = lrcSource;
        bounds = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        currentLines = new ArrayList<>();
        nextLines = new ArrayList<>();
        tempLines = new ArrayList<>();
    }

    private void layoutLines() {
        currentLines.clear();
        nextLines.clear();
        // Empty bounds or source type 5 leave the display blank; a time with no matching line also
        // leaves both lists empty.
        if (bounds.isEmpty() || lrcSource.getType() == 5) return;
        LrcLine currentLine = lrcSource.findLine(currentTime, false);
        if (currentLine != null) {
            int left = maxLines;
            // Five sizes from textSize down to padding in quarter steps: with 40 and 8 the step is
            // 8, giving 40, 32, 24, 16, 8. With maxLines of 1 the full size is always kept and
            // only the first wrapped piece is shown.
            float textSize1 = (textSize - padding) / 4.0f;
            for (int index = 0; index < 5; index++) {
                textPaint.setTextSize(textSize - index * textSize1);
                tempLines.clear();
                TextLayoutUtils.split(textPaint, currentLine.getText(), bounds.width(), tempLines, false);
                if (maxLines == 1) break;
                if (tempLines.size() > maxLines) continue;
                break;
            }
            // Both loops share the left budget: with maxLines 3 and a current line that wraps to
            // two pieces, one piece of the next lyric line is added. Following lines are wrapped
            // with textPaint at the size chosen above.
            for (Object temp : tempLines) {
                currentLines.add((String) temp);
                left--;
                if (left <= 0) return;
            }
            for (int i = currentLine.getIndex() + 1; i < lrcSource.getLineCount(); i++) {
                tempLines.clear();
                LrcLine nextLine = lrcSource.getLine(i);
                TextLayoutUtils.split(textPaint, nextLine.getText(), bounds.width(), tempLines, false);
                for (Object object : tempLines) {
                    nextLines.add((String) object);
                    left--;
                    if (left <= 0) return;
                }
            }
        }
    }

    private void invalidateView() {
        if (lyricView != null) {
            lyricView.postInvalidate();
        }
    }


    @Override
    public void attach(LyricView lyricView) {
        this.lyricView = lyricView;
        // Padding is only computed while still zero, so later attaches keep the first value.
        if (lyricView != null && padding == 0) {
            padding = DensityUtil.spToPx(lyricView.getContext(), 8);
        }
    }

    @Override
    public void detach(LyricView lyricView) {
        this.lyricView = null;
    }

    @Override
    public void onResumed() {
    }

    @Override
    public LrcSource getLrcSource() {
        return lrcSource;
    }


    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean onTouchEvent(LyricView lyricView, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public void setCurrentTime(long time) {
        // The same time gives the same layout, so repeated ticks skip re-wrapping and redrawing.
        if (currentTime != time) {
            currentTime = time;
            this.layoutLines();
            invalidateView();
        }
    }

    @Override
    public void setTextSizeValue(float textSize2) {
        this.textSize = textSize2;
        this.layoutLines();
        invalidateView();
    }

    @Override
    public void setSubTextSize(float subTextSize1) {
        subTextPaint.setTextSize(subTextSize1);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Zero or negative limits are ignored, keeping the previous value, which starts at 1.
        if (maxLines > 0) {
            this.maxLines = maxLines;
            layoutLines();
        }
    }

    @Override
    public void setHighlight(boolean highlight) {
    }

    @Override
    public void setTextColorIndex(int index) {
    }

    @Override
    public void setHighlightIndex(int index) {
    }

    @Override
    public void setGravity(int gravity) {
    }

    @Override
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public void setShadowRadius(float radius) {
    }

    @Override
    public void setShadowColor(int color) {
    }

    @Override
    public void setSubTextColor(int color) {
        subTextPaint.setColor(color);
    }

    @Override
    public void setAnimated(boolean animated) {
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Glyph widths change with the typeface, so the lines are wrapped again.
        this.layoutLines();
    }

    @Override
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        this.layoutLines();
    }

    @Override
    public void setBounds(int viewWidth, int viewHeight, int contentLeft, int contentTop, int contentRight, int contentBottom) {
        bounds.set(contentLeft, contentTop, viewWidth - contentRight, viewHeight - contentBottom);
        this.layoutLines();
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentLines.isEmpty() && nextLines.isEmpty()) return;
        int currentLineCount = currentLines.size();
        int nextLineCount = nextLines.size();
        // Total height sums each group's font heights and the gaps inside each group: two current
        // lines of height 50 and one next line of 40 with spacing 10 give 100 + 10 + 40 + 0 = 150.
        int textHeight = DensityUtil.getFontHeight(textPaint);
        int subTextHeight = DensityUtil.getFontHeight(subTextPaint);
        float totalHeight = textHeight * currentLineCount + (currentLineCount - 1) * lineSpacing
                + subTextHeight * nextLineCount + lineSpacing * (nextLineCount - 1);
        // The block is centred using the bounds height measured from y = 0 of the canvas, but the
        // first line's centre never sits higher than half its font height below that; the value
        // then goes through DensityUtil.getBaselineY.
        float firstLineY = DensityUtil.getBaselineY(textPaint, Math.max(textHeight / 2.0f + 0.5f, (bounds.height() - totalHeight) / 2.0f));
        // Lines are centred on this x because both paints use Paint.Align.CENTER.
        float lineX = bounds.centerX();
        float textLineY = firstLineY;
        Iterator iterator = currentLines.iterator();
        while (iterator.hasNext()) {
            String content = (String) iterator.next();
            canvas.drawText(content, lineX, textLineY, textPaint);
            // Each line moves down by its own paint's font height plus lineSpacing.
            textLineY += textHeight + lineSpacing;
        }
        iterator = nextLines.iterator();
        while (iterator.hasNext()) {
            String content = (String) iterator.next();
            canvas.drawText(content, lineX, textLineY, subTextPaint);
            textLineY += subTextHeight + lineSpacing;
        }
    }
}
