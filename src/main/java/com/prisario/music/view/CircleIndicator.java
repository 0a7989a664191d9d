/*
 * Shows one dot per ViewPager page and animates the dot for the selected page. setViewPager builds
 * the dots from the adapter's count and registers this view as the pager's page-change listener.
 * Any listener the caller adds is wrapped and receives every event before the dots update. There
 * is one shared animator for selecting and one for deselecting, and each is moved from dot to dot
 * as pages change. Size, spacing, drawables and animators come from XML attributes, and missing
 * ones fall back to 5dp and built-in resources.
 */
package com.prisario.music.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.ui.attrs.StyleableAttrs;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * These initial values apply only when no AttributeSet is given; otherwise readAttributes
     * replaces them with its own fallbacks.
     */
    private int selectedAnimatorId = R.anim.scale_with_alpha;
    /**
     * -1 means no deselect animator was set; init then reuses the select animator and plays it
     * backwards.
     */
    private int unselectedAnimatorId = -1;
    private int selectedDrawableId = R.drawable.theme_radius;
    private int unselectedDrawableId = R.drawable.white_radius;

    private int itemWidth;//item 宽度
    private int itemHeight;//item 高度
    private int itemMargin;//item 之间间距

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;

    /**
     * Index of the dot currently drawn as selected; onPageSelected uses it to find the dot to
     * deselect.
     */
    private int currentPosition = 0;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void addIndicator(int drawableId, final Animator animator) {
        // The shared animator is ended before it gets a new target, so the previous dot jumps to
        // its final animated state rather than stopping partway.
        if (animator.isRunning()) {
            animator.end();
        }

        View indicator = new View(getContext());
        indicator.setBackgroundResource(drawableId);
        addView(indicator, itemWidth, itemHeight);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.rightMargin = itemMargin;
        params.leftMargin = itemMargin;
        indicator.setLayoutParams(params);
        animator.setTarget(indicator);
        animator.start();
    }

    private void addIndicators(ViewPager viewPager) {
        removeAllViews();
        // The pager must already have an adapter. With zero pages no dots are added.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // The first dot starts with the selected drawable and the rest with the unselected one.
        addIndicator(selectedDrawableId, selectedAnimator);
        for (int i = 1; i < count; i++) {
            addIndicator(unselectedDrawableId, unselectedAnimator);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.circleIndicatorAttrs);
            // -1 marks a size missing from XML, so the lines below can replace it with 5dp.
            itemWidth = typedArray.getDimensionPixelSize(6, -1);
            itemHeight = typedArray.getDimensionPixelSize(4, -1);
            itemMargin = typedArray.getDimensionPixelSize(5, -1);
            selectedAnimatorId = typedArray.getResourceId(0, R.anim.scale_with_alpha);
            unselectedAnimatorId = typedArray.getResourceId(1, -1);
            selectedDrawableId = typedArray.getResourceId(2, R.drawable.queue_circle_thumb_selected);
            unselectedDrawableId = typedArray.getResourceId(3, R.drawable.queue_circle_thumb);
            typedArray.recycle();
        }

        // Example: at density 2.0, dpToPx(5) gives 10px for each missing size.
        itemWidth = itemWidth == -1 ? dpToPx(5) : itemWidth;
        itemHeight = itemHeight == -1 ? dpToPx(5) : itemHeight;
        itemMargin = itemMargin == -1 ? dpToPx(5) : itemMargin;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorId);
        if (unselectedAnimatorId == -1) {
            // The reverse interpolator makes the deselect animation the select animation played
            // from end to start.
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorId);
        }
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // which becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The caller's listener hears the event before the dots change.
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        if (unselectedAnimator.isRunning()) unselectedAnimator.end();
        if (selectedAnimator.isRunning()) selectedAnimator.end();

        // The old dot is switched to the unselected drawable and animated out, then the new dot is
        // switched and animated in. After that currentPosition moves to the new page.
        View unselect = getChildAt(currentPosition);
        unselect.setBackgroundResource(unselectedDrawableId);
        unselectedAnimator.setTarget(unselect);
        unselectedAnimator.start();

        View select = getChildAt(position);
        select.setBackgroundResource(selectedDrawableId);
        selectedAnimator.setTarget(select);
        selectedAnimator.start();
        currentPosition = position;

    }

    /**
     * Needs setViewPager first, since the page events come only through this view; the caller's
     * listener is wrapped rather than attached to the pager directly.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        pageChangeListener = onPageChangeListener;
        // ViewPager.setOnPageChangeListener holds a single listener, so setting it again replaces
        // any other listener set this way.
        viewPager.setOnPageChangeListener(this);
    }

    public void setViewPager(ViewPager mViewPager) {
        this.viewPager = mViewPager;
        // currentPosition is read before the dots are built, so the later onPageSelected call
        // marks the pager's current page.
        currentPosition = this.viewPager.getCurrentItem();
        addIndicators(this.viewPager);
        this.viewPager.setOnPageChangeListener(this);
        // Called with the same position for old and new, so that dot ends with the selected
        // drawable and select animation.
        if (getChildCount() > 0) onPageSelected(currentPosition);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Maps 0 to 1 and 1 to 0, running an animation backwards; for example, an input of
            // 0.25 gives 0.75.
            return Math.abs(1.0f - input);
        }
    }

}
