/*
 * Draws a short hint text, wrapped and centred in a lyric view's content area, shrinking the font
 * until it fits the line limit, and turns taps on the drawn text into clicks. setBounds supplies
 * the area. draw lays out and paints the lines and records the text rectangle. onTouchEvent
 * hit-tests against that rectangle, so a tap can only register after at least one draw. Many
 * renderer callbacks are empty here; only the sub text size and color, max lines, line spacing,
 * bounds and auto-hide change the output.
 */
package app.lyric.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;
import java.util.List;

import lrc.LrcSource;
import text.TextLayoutUtils;
import util.DensityUtil;

public class LyricHintRenderer implements LyricRenderer {

    /**
     * Content area in view pixels, set by setBounds; draw does nothing while its width is zero or
     * less.
     */
    private final Rect bounds;
    private final List lines;
    /**
     * Hit area for taps, rebuilt on every draw from the widest line and the block height, and
     * padded by lineSpacing above and below.
     */
    private final RectF textBounds;
    private Paint paint;
    /**
     * Starting font size for the shrink loop; replaced by setSubTextSize.
     */
    private float textSize = 32;
    private float minTextSize = 12;
    private float lineSpacing;
    private String text;
    /**
     * Zero or negative means no line limit: wrapping keeps the first size tried and all lines are
     * drawn.
     */
    private int maxLines = -1;
    private View.OnClickListener clickListener;
    // 0：左对齐，2：右对齐，其余：居中
    private int gravity = 1;
    private boolean pressed;
    /**
     * Read only in attach, so it has to be set before attach for the text to be cleared.
     */
    private boolean autoHide;

    public LyricHintRenderer(String text) {
        this(text, null);
    }

    public LyricHintRenderer(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.lines = new ArrayList<>();
        // The default spacing comes from the new paint's default text size, not from textSize.
        this.lineSpacing = paint.getFontSpacing();
        textBounds = new RectF();
        bounds = new Rect();
    }

    private void drawLines(Canvas canvas) {
        float xPosition;
        List drawLines = this.lines;
        // Tries five sizes, stepping down by a fifth of the range: with 32 and 12 the step is 4,
        // giving 32, 28, 24, 20, 16, so minTextSize itself is never used. The loop stops at the
        // first size whose wrap has no more than maxLines lines.
        float textSize1 = (this.textSize - minTextSize) / 5.0f;
        for (int index = 0; index < 5; index++) {
            float textSize2 = this.textSize - (index * textSize1);
            paint.setTextSize(textSize2);
            drawLines.clear();
            TextLayoutUtils.split(paint, this.text, bounds.width(), drawLines, true);
            if (maxLines <= 0 || drawLines.size() <= maxLines) break;
        }
        // If even the smallest size wraps to too many lines, the extra lines are cut rather than
        // drawn.
        int lineCount = drawLines.size();
        if (maxLines > 0 && lineCount > maxLines) {
            lineCount = maxLines;
        }
        // Block height is the line heights plus the gaps between them; three lines at size 24 with
        // spacing 10 give 72 + 20 = 92. With no lines it comes out negative, which leaves
        // textBounds empty below.
        float textHeight = paint.getTextSize() * lineCount + lineSpacing * (lineCount - 1);
        float start = bounds.centerY() - textHeight / 2.0f;
        float maxWidth = 0;
        for (int index = 0; index < lineCount; index++) {
            String line = (String) drawLines.get(index);
            float lineWidth = paint.measureText(line);
            if (maxWidth < lineWidth) {
                maxWidth = lineWidth;
            }
            // Vertical centre of this line, passed through DensityUtil.getBaselineY to get the y
            // for drawText.
            float y = start + paint.getTextSize() / 2.0f + index * (paint.getTextSize() + lineSpacing);
            if (gravity == 0) {
                xPosition = bounds.left;
            } else {
                xPosition = (gravity == 2 ? (bounds.right - lineWidth - 0.5f) : (bounds.centerX() - lineWidth / 2.0f));
            }
            canvas.drawText(line, xPosition, DensityUtil.getBaselineY(paint, y), paint);
        }
        // The hit rectangle starts at the origin, sized to the widest line and the block height.
        // It is then grown by lineSpacing at top and bottom and moved to the same horizontal
        // alignment and vertical centre as the text.
        textBounds.set(0, 0, maxWidth, textHeight);
        if (!textBounds.isEmpty()) {
            textBounds.inset(0, -lineSpacing);
            if (gravity == 0) {
                xPosition = bounds.left;
            } else {
                xPosition = (gravity == 2 ? (bounds.right - textBounds.width()) : (bounds.centerX() - textBounds.width() / 2.0f));
            }
            float yPosition = bounds.centerY() - textBounds.height() / 2.0f;
            textBounds.offsetTo(xPosition, yPosition);
        }
    }

    @Override
    public void attach(LyricView view) {
        // Schedules a one-time clear of the text 8000 ms after attaching; each attach with
        // autoHide on posts another such callback, and the emptied text also turns off tap
        // handling.
        if (autoHide) {
            view.postDelayed(() -> {
                text = "";
                view.invalidate();
            }, 8000);
        }
    }

    @Override
    public void detach(LyricView view) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public LrcSource getLrcSource() {
        return null;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(LyricView view, MotionEvent event) {
        // With no text or a disabled view, taps are not handled.
        if (TextUtils.isEmpty(text) || !view.isEnabled()) return false;
        switch (event.getAction()) {
            // A press is only recorded when a listener exists and the touch lands inside the hit
            // rectangle from the last draw; returning true claims the gesture.
            case MotionEvent.ACTION_DOWN:
                pressed = false;
                if (clickListener != null) {
                    pressed = textBounds.contains(event.getX(), event.getY());
                }
                if (pressed) {
                    view.postInvalidate();
                    return true;
                }
                break;
            // Releasing a recorded press calls the listener with the lyric view as its argument.
            case MotionEvent.ACTION_UP:
                if (pressed && clickListener != null) {
                    clickListener.onClick(view);
                }
                // 抬起后同样需要清除按下状态
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    view.postInvalidate();
                    return true;
                }
        }
        return false;
    }

    @Override
    public void setCurrentTime(long time) {

    }

    @Override
    public void setTextSizeValue(float textSize) {

    }

    @Override
    public void setSubTextSize(float subTextSize) {
        // Sets both the starting size of the shrink loop and the paint, though drawLines sets the
        // paint size again on every draw.
        this.textSize = subTextSize;
        paint.setTextSize(subTextSize);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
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

    }

    @Override
    public void setShadowRadius(float radius) {

    }

    @Override
    public void setShadowColor(int color) {

    }

    @Override
    public void setSubTextColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAnimated(boolean animated) {

    }

    @Override
    public void setTypeface(Typeface typeface) {
    }

    @Override
    public void setLineSpacing(int lineSpacing) {
        // A negative value falls back to the paint's font spacing at whatever size the paint last
        // had.
        if (lineSpacing >= 0) {
            this.lineSpacing = lineSpacing;
        } else {
            this.lineSpacing = paint.getFontSpacing();
        }
    }

    @Override
    public void setBounds(int viewWidth, int viewHeight, int contentLeft, int contentTop, int contentRight, int contentBottom) {
        // The right and bottom arguments are insets subtracted from the view size: a 1080-wide
        // view with left 40 and right 40 gives bounds from 40 to 1040, width 1000.
        bounds.set(contentLeft, contentTop, viewWidth - contentRight, viewHeight - contentBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bounds != null && bounds.width() > 0) {
            drawLines(canvas);
        }
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }
}
