/*
 * A linear layout that claims every touch its children leave unhandled, so touches on its empty
 * area never reach views behind it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptedTouchLinearLayout extends LinearLayout {

    public InterceptedTouchLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    public InterceptedTouchLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }


    /**
     * Consumes every touch event that reaches this layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
