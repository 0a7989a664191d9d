package app.lyric.renderer;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import lrc.LrcSource;

/**
 * Draws what a {@link LyricView} shows (the lines of a lyric, or a hint text) and handles its touches.
 */
public interface LyricRenderer {

    void attach(LyricView view);

    void detach(LyricView view);

    void onResumed();

    /** The lyric drawn, or null for a hint. */
    LrcSource getLrcSource();

    boolean isScrollable();

    boolean onTouchEvent(LyricView view, MotionEvent event);

    void setCurrentTime(long time);

    void setTextSizeValue(float textSize);

    void setSubTextSize(float subTextSize);

    void setMaxLines(int maxLines);

    void setHighlight(boolean highlight);

    void setTextColorIndex(int index);

    void setHighlightIndex(int index);

    void setGravity(int gravity);

    void setTextColor(int color);

    void setShadowRadius(float radius);

    void setShadowColor(int color);

    void setSubTextColor(int color);

    void setAnimated(boolean animated);

    void setTypeface(Typeface typeface);

    void setLineSpacing(int lineSpacing);

    void setBounds(int viewWidth, int viewHeight, int contentLeft, int contentTop, int contentRight, int contentBottom);

    void draw(Canvas canvas);
}
