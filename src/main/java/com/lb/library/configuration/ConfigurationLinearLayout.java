/*
 * A LinearLayout that passes each size change to one optional listener after the framework's own
 * handling, with the new width and height; the old size is not passed on.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import w8.OnViewSizeChangeListener;

/** A linear layout that reports its size changes (after rotation, window resizes...) to a listener. */
public class ConfigurationLinearLayout extends LinearLayout {

    /**
     * Holds a single listener: setting another replaces it, and null stops the reports.
     */
    private OnViewSizeChangeListener listener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(this, w, h);
        }
    }
}
