/*
 * Image button that scrolls a list so a stored item position sits at its top, then shows a toast.
 * It appears whenever the attached RecyclerView starts scrolling and fades out 2 s later, while a
 * touch listener on the list keeps it visible as long as a finger is down. It shows only when
 * allowed, with a non-negative position and a scrollable list; setters for those conditions only
 * hide it, and the next scroll decides whether it returns. The static scroll helpers need no
 * instance.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.material.appbar.AppBarLayout;

import animvalue.RecyclerBindable;
import util.AnimationEndListener;
import util.AppConfig;
import util.ToastUtil;

public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    /**
     * Target item; a negative value keeps the button hidden. Starts at 0 until setPosition is
     * called.
     */
    private int position;
    private RecyclerView recyclerView;
    private boolean touching;
    private boolean allowShown;
    /**
     * Whether jumping to the last item also collapses the app bar; read only on click.
     */
    private boolean collapsedAppBar = true;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == VISIBLE) {
                startAnimation(fadeAnimation);
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Both dragging and settling show the button; becoming idle leaves the pending hide
            // running.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                updateVisibility();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
            }
            // Keep the view shown while the list is being touched
            if (getVisibility() == VISIBLE) {
                if (touching) {
                    removeCallbacks(hideRunnable);
                } else {
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, 2000);
                }
            }
            // Returns false so the list still receives and handles the touch itself.
            return false;
        }
    };

    private Animation fadeAnimation;

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allowShown = true;
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(100);
        fadeAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        setOnClickListener(this);
    }

    private void hideIfNotScrollable() {
        if (!allowShown || position < 0 || !isRecyclerViewScrollable()) {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private void updateVisibility() {
        boolean canShow = allowShown && position >= 0 && isRecyclerViewScrollable();
        if (canShow) {
            // Cancels a running fade, whose end listener would otherwise set the view GONE after
            // it was shown.
            clearAnimation();
            setVisibility(VISIBLE);
            // During a touch no timer is posted; the touch listener posts one when the finger
            // lifts.
            if (!touching) {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 2000);
            }
        } else {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private boolean isRecyclerViewScrollable() {
        if (recyclerView == null) {
            return false;
        }
        if (!recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
            return false;
        }
        return true;
    }

    public static void scrollToPositionCollapsing(RecyclerView recyclerView, int position, boolean collapsedAppBar) {
        scrollToPositionInternal(recyclerView, position, collapsedAppBar, true);
    }

    public static void scrollToPositionInternal(RecyclerView recyclerView, int position, boolean collapsedAppBar, boolean hasToast) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Stops any fling first so it cannot carry the list away from the target after the jump.
        recyclerView.stopScroll();
        // Align the target item with the top of the list
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            // When the item is laid out, scrolling by its top offset puts it at the top edge: an
            // item at top 300 moves up 300 px, one at -40 moves down 40 px.
            recyclerView.scrollBy(0, view.getTop());
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (AppConfig.DEBUG) {
            Log.e("RecyclerLocationView", "scrollToPosition collapsedAppBar:" + collapsedAppBar);
        }
        // Collapsing happens only for the last item, with the flag set and a vertically scrolling
        // layout manager, and the bar collapses with animation.
        if (collapsedAppBar && position == layoutManager.getItemCount() - 1 && layoutManager.canScrollVertically()) {
            AppBarLayout appBarLayout = RecyclerBindable.findAppBarLayout(recyclerView);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false, true);
            }
        }
        // scrollToPositionCollapsing always passes true, so every click that scrolls ends with a
        // toast.
        if (hasToast) {
            ToastUtil.show(recyclerView.getContext(), R.string.local_succeed);
        }
    }

    public int getPosition() {
        return position;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            // Detaching the old list clears its listeners and hides the button; the new list then
            // gets both listeners, and the button waits for its first scroll to show.
            detachRecyclerView(this.recyclerView);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // setOnTouchListener replaces any touch listener already set on the list.
            recyclerView.setOnTouchListener(touchListener);
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            hideIfNotScrollable();
        }
    }

    public void detachRecyclerView(RecyclerView recyclerView) {
        // Calls for a list other than the attached one are ignored, so a late detach cannot unhook
        // the current list.
        if (this.recyclerView == null || this.recyclerView != recyclerView) {
            return;
        }
        this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView.setOnTouchListener(null);
        this.recyclerView = null;
        hideIfNotScrollable();
    }

    @Override
    public void onClick(View v) {
        if (position >= 0 && allowShown && recyclerView != null) {
            scrollToPositionCollapsing(recyclerView, position, collapsedAppBar);
            removeCallbacks(hideRunnable);
            // Starts the fade at once instead of waiting for the timer.
            hideRunnable.run();
        }
    }

    public void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            hideIfNotScrollable();
        }
    }

    public void setCollapsedAppBar(boolean collapsedAppBar) {
        this.collapsedAppBar = collapsedAppBar;
    }

    public void setPosition(int position) {
        this.position = position;
        // A new position can only hide the button; showing waits for the next scroll of the list.
        hideIfNotScrollable();
    }
}
