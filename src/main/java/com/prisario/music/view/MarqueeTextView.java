/*
 * A single-line text view that scrolls its text as a marquee without needing focus. Horizontal
 * scrolling can be reported as unavailable through setHorizontalScrollable.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/***
 * 跑马灯效果
 */
public class MarqueeTextView extends AppCompatTextView {
    private boolean horizontalScrollable = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee runs one time rather than repeating forever.
        setMarqueeRepeatLimit(1);
        // Marquee ellipsizing takes effect only on single-line text.
        setSingleLine();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // When the flag is off, reports no horizontal scroll in either direction, whatever the
        // content width.
        return horizontalScrollable && super.canScrollHorizontally(direction);
    }

    // Always reported as selected so the marquee runs without focus
    @Override
    public boolean isSelected() {
        return true;
    }

    public void setHorizontalScrollable(boolean horizontalScrollable) {
        this.horizontalScrollable = horizontalScrollable;
    }
}
