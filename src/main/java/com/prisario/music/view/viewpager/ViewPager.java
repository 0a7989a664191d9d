package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's view pager: tells its listeners whether a page was selected by the user's swipe, takes no
 * touches while disabled, and leaves drags steeper than a ratio to its parent.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private boolean dragged;
    private float scrollDirectionRatio;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageChanged(position, dragged);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragged = false;
                }
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removePageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Drags whose vertical move exceeds ratio x their horizontal move are left to the parent (0: all taken). */
    public void setScrollODirectionRatio(float ratio) {
        this.scrollDirectionRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollDirectionRatio > 0
                && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX) * scrollDirectionRatio) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }

    /** Told of page scrolls and of the selected page, with whether the user's swipe selected it. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageChanged(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    /** A listener that only wants the selected page. */
    public abstract static class SimplePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
