/*
 * A square frame that times how long it stays visible. onVisibilityChanged stamps a start time
 * when the view becomes visible and adds the elapsed time to a running total when it stops being
 * visible. Adding or removing a child resets that total to zero.
 */
package com.prisario.music.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.view.square.SquareFrameLayout;

public class MusicPlayAdLayout extends SquareFrameLayout implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Total visible time in ms since the last child change.
     */
    private long visibleDuration;
    /**
     * Elapsed-realtime stamp of the current visible span, or 0 when no span is open.
     */
    private long visibleStartTime;

    public MusicPlayAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only the total is reset; an open span keeps its start time and is counted in full when
        // it ends.
        visibleDuration = 0;
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        visibleDuration = 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Repeated VISIBLE calls keep the first stamp, so a span is not restarted.
            if (visibleStartTime == 0) {
                visibleStartTime = SystemClock.elapsedRealtime();
            }
        } else {
            if (visibleStartTime > 0) {
                // A span started at 10,000 ms and hidden at 13,500 ms adds 3,500 ms, and the stamp
                // then returns to 0.
                visibleDuration += (SystemClock.elapsedRealtime() - visibleStartTime);
                visibleStartTime = 0;
            }
        }
    }
}
