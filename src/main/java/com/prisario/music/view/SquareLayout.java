/*
 * A RelativeLayout whose height is a fixed ratio of its width. The width comes from setSize, or
 * else from the width the parent offers.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.attrs.StyleableAttrs;

public class SquareLayout extends RelativeLayout {

    private int size;
    private float ratio = 1f;


    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.squareLayoutAttrs);
        // The ratio is read from index 1 of the styleable attributes and defaults to 1, which
        // makes the layout square.
        ratio = a.getFloat(1, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of zero or less (the default) means the layout uses the parent's width; e.g. 400
        // px with ratio 0.75 measures 400x300.
        int sz = size;
        if (sz <= 0) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            sz = getMeasuredWidth();
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(sz, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (sz * ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not request a layout itself, so the new size applies at the next measure pass.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
