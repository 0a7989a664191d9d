/*
 * Scrolling-view behavior that pads the bottom of the child to follow the AppBarLayout's position,
 * and that can block move interception the same way as DragViewBehavior. On each dependency change
 * the superclass positions the child first, then the padding is adjusted, and the method reports a
 * change if either step made one.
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
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    private boolean mDragEnable;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            // Bottom padding is the bar's top plus its scroll range: expanded at top 0 with range
            // 200 gives 200, fully collapsed at top -200 gives 0, so the padding shrinks as the
            // bar collapses.
            int btm = ((AppBarLayout) dependency).getTop() + ((AppBarLayout) dependency).getTotalScrollRange();
            // Padding is set only when it differs, so repeated callbacks with an unchanged bar do
            // not touch the view.
            if (btm != child.getPaddingBottom()) {
                int left = child.getPaddingLeft();
                int top = child.getPaddingTop();
                int right = child.getPaddingRight();
                child.setPadding(left, top, right, btm);
                changed = true;
            }
        }
        return changed;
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
