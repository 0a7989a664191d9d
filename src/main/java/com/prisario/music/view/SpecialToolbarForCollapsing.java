/*
 * A toolbar that reaches up under the status bar. On every measure it sets its top padding to the
 * status bar height and forces its height to exactly the theme's action bar size plus that height.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.R;

import util.ScreenUtil;

public class SpecialToolbarForCollapsing extends Toolbar {

    public SpecialToolbarForCollapsing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialToolbarForCollapsing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int getActionBarSize() {
        TypedValue tv = new TypedValue();
        // Resolves actionBarSize from the Material library's attributes and converts the dimension
        // to pixels with the display metrics.
        getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int actionBarSize = (int) tv.getDimension(getContext().getResources().getDisplayMetrics());
        return actionBarSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actionBarSize = getActionBarSize();
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        // The incoming height spec is ignored; e.g. a 56 px action bar and a 24 px status bar give
        // an exact 80 px height, with the content pushed down by 24 px of padding.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(actionBarSize + statusBarHeight, MeasureSpec.EXACTLY));
    }

}
