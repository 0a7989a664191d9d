/*
 * A RecyclerView that turns off change animations and keeps its parent from intercepting touches
 * until a gesture shows a direction. On down it blocks the parent and records the point. The first
 * move beyond the touch slop decides: a mostly vertical move lets the parent intercept again, and
 * a horizontal one leaves it blocked. Clearing the recorded point then makes that decision once
 * per gesture.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetRecyclerView extends RecyclerView {

    public WidgetRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableChangeAnimations();
    }

    public WidgetRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableChangeAnimations();
    }


    private void disableChangeAnimations() {
        // The scaled touch slop is how far a finger must move before the move counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ItemAnimator itemAnimator = getItemAnimator();
        // Only a SimpleItemAnimator, such as the default animator, can have change animations
        // turned off; any other animator is left as it is.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    private int downX;
    private int downY;
    private float touchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Zero coordinates mean the direction has already been decided; a down at exactly
                // x 0 or y 0 also skips the check.
                if(downX != 0 && downY != 0) {
                    float offsetX = Math.abs(ev.getX() - downX);
                    float offsetY = Math.abs(ev.getY() - downY);
                    // Within the slop nothing is decided yet, and the parent stays blocked.
                    if(offsetX < touchSlop && offsetY < touchSlop){
                        break;
                    }
                    // e.g. a move of 5 px across and 20 px down lets the parent intercept.
                    if(offsetY > offsetX){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    downX = 0;
                    downY = 0;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
