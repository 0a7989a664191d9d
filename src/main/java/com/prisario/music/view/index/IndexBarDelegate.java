/*
 * Base for the strategies that draw and handle touches for a RecyclerIndexBar. Each holds the
 * owning bar, used for invalidation and parent access, and an optional selection listener; the
 * attach and compute-scroll hooks do nothing unless overridden.
 */
package com.prisario.music.view.index;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class IndexBarDelegate {
    protected final RecyclerIndexBar indexBar;
    protected RecyclerIndexBar.OnIndexSelectedListener listener;

    protected IndexBarDelegate(RecyclerIndexBar indexBar) {
        this.indexBar = indexBar;
    }

    public void setListener(RecyclerIndexBar.OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    public void setAttached(boolean attached) {
    }

    public abstract void draw(Canvas canvas);

    public abstract boolean onTouchEvent(MotionEvent event);

    public void onComputeScroll() {
    }
}
