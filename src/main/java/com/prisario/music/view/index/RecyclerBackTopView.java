/*
 * Image button that appears once a linear list has been scrolled past its first couple dozen items
 * and, when clicked, jumps the list back to position 0. A scroll listener on the attached
 * RecyclerView shows the button and restarts a three-second timer, which starts a 100 ms fade
 * whose end sets the view GONE. Showing needs allowShown and a scrollable list; changing either
 * only hides the button directly, and it can reappear on the next scroll.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AnimationEndListener;
import util.AppConfig;

public class RecyclerBackTopView extends AppCompatImageView implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Time of the last full visibility check, on the elapsed-realtime clock so wall-clock changes
     * do not affect the throttle.
     */
    private long lastScrollTime = 0;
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
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Full visibility check at most every 100 ms, otherwise only hide when needed
            long currentTimeMillis = SystemClock.elapsedRealtime();
            // Within 100 ms of the last full check only hiding can happen; lastScrollTime is not
            // updated here, so the next full check runs once 100 ms have passed since the previous
            // one.
            if (currentTimeMillis - lastScrollTime < 100) {
                hideIfUnscrollable();
                return;
            }
            checkViewShown();
            lastScrollTime = currentTimeMillis;
        }
    };
    private boolean allowShown;
    private Animation fadeAnimation;

    public RecyclerBackTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBackTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    private void hideIfUnscrollable() {
        if (!allowShown || !isRecyclerViewScrollable()) {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private void checkViewShown() {
        boolean canShow = allowShown && isRecyclerViewScrollable();
        if (AppConfig.DEBUG) {
            Log.e("RecyclerBackTopView", "checkViewShown :" + allowShown + " isRecyclerViewCanScroll:"+isRecyclerViewScrollable());
        }
        // Cancels a running fade first; its end listener would otherwise set the view GONE right
        // after it was made visible.
        clearAnimation();
        if (canShow) {
            setVisibility(VISIBLE);
            removeCallbacks(hideRunnable);
            // Each full check pushes the hide back, so the button stays while scrolling continues
            // and fades 3 s after the last check.
            postDelayed(hideRunnable, 3000);
        } else {
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    private boolean isRecyclerViewScrollable() {
        if (recyclerView == null) {
            return false;
        }
        if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            return false;
        }
        // Only worth showing once the list has been scrolled far enough
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            // With items 0 to 24 as the last visible the button stays hidden; once item 25 is
            // visible it may show. Layout managers that are not a LinearLayoutManager never show
            // it.
            return lastVisibleItemPosition >= 25;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (allowShown && recyclerView != null) {
            recyclerView.scrollToPosition(0);
            removeCallbacks(hideRunnable);
            // Starts the fade at once instead of waiting for the timer.
            hideRunnable.run();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Removes the listener from the previous list so that list no longer drives this view.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        hideIfUnscrollable();
    }

    public void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            hideIfUnscrollable();
        }
    }
}
