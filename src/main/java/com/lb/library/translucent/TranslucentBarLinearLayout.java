/*
 * A LinearLayout that pads itself by the system window insets, using the bottom inset only while
 * navigation bar padding is allowed. The last insets are kept, so changing that flag pads the view
 * again at once instead of waiting for new insets.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/** A linear layout under translucent system bars: pads its content below the status bar and, if allowed, above the navigation bar. */
public class TranslucentBarLinearLayout extends LinearLayout {

    private boolean allowNavigationBarPadding = true;
    private WindowInsets lastInsets;

    public TranslucentBarLinearLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks the framework to deliver the window insets to this view.
        setFitsSystemWindows(true);
    }

    public void setAllowNavigationBarPadding(boolean allow) {
        // Setting the same value does nothing. Before any insets arrive, only the flag changes.
        if (allowNavigationBarPadding != allow) {
            allowNavigationBarPadding = allow;
            if (lastInsets != null) {
                applyPadding(lastInsets);
            }
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        lastInsets = insets;
        applyPadding(insets);
        // Consumed, so children do not pad for the same bars again.
        return insets.consumeSystemWindowInsets();
    }

    private void applyPadding(WindowInsets insets) {
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), allowNavigationBarPadding ? insets.getSystemWindowInsetBottom() : 0);
    }
}
