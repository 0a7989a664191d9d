/*
 * A FrameLayout that takes the system window insets as its padding and paints a colour band over
 * the bottom inset, where the navigation bar sits. The colour starts at 0, which draws nothing
 * until setNavigationBarColor sets another colour.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/** A frame under translucent system bars: pads its content clear of them and paints the navigation bar area. */
public class TranslucentBarFrameLayout extends FrameLayout {

    private final Paint navigationBarPaint = new Paint();
    private int navigationBarHeight;

    public TranslucentBarFrameLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns drawing on for this view group, which is off by default for a FrameLayout.
        setWillNotDraw(false);
        navigationBarPaint.setColor(0);
    }

    public void setNavigationBarColor(int color) {
        navigationBarPaint.setColor(color);
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        navigationBarHeight = insets.getSystemWindowInsetBottom();
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), navigationBarHeight);
        // Consumed, so children do not apply the same insets again.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children, so the band covers whatever lies in the bottom padding.
        // Colour 0, which is fully transparent, skips it.
        if (navigationBarHeight > 0 && navigationBarPaint.getColor() != 0) {
            // Example: with a height of 2000 and a bottom inset of 96, the band spans y 1904 to
            // 2000 across the full width.
            canvas.drawRect(0, getHeight() - navigationBarHeight, getWidth(), getHeight(), navigationBarPaint);
        }
    }
}
