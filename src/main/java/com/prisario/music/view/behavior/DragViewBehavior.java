/*
 * Layout behavior for a scrolling view under an AppBarLayout that can stop the coordinator from
 * intercepting move gestures. The flag starts false, so by default every ACTION_MOVE reaching
 * onInterceptTouchEvent returns false, while other events and all events once drag is enabled go
 * to the superclass.
 */
package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

@Keep
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private boolean mDragEnable;

    public DragViewBehavior() {
        super();
    }

    public DragViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (!mDragEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public void setDragEnable(boolean enable) {
        this.mDragEnable = enable;
    }
}
