/*
 * Cross-fades between child views found by id, leaving one shown when idle. bindViews fixes the
 * list, and flipTo animates the flipPercent property from 0 to 1 over 150 ms. The start and end
 * callbacks set visibility, while setFlipPercent moves the two alphas in opposite directions.
 */
package com.prisario.music.activity.model;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class ViewFlipHelper implements Animator.AnimatorListener {

    private final List flipViews;
    /**
     * lastIndex names the view fading out and currentIndex the one fading in; both index
     * flipViews.
     */
    private int lastIndex = 0;
    private int currentIndex = 0;
    private ObjectAnimator flipAnimator;

    public ViewFlipHelper() {
        flipViews = new ArrayList();
    }

    /**
     * Replaces any earlier views. Only the view at currentIndex starts visible, so the index
     * carries over across rebinds.
     */
    public void bindViews(View view, int... iArr) {
        this.flipViews.clear();
        for (int i10 = 0; i10 < iArr.length; i10++) {
            View findViewById = view.findViewById(iArr[i10]);
            findViewById.setVisibility(this.currentIndex == i10 ? View.VISIBLE : View.GONE);
            this.flipViews.add(findViewById);
        }
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void flipTo(int i10) {
        if (this.currentIndex != i10) {
            this.lastIndex = this.currentIndex;
            this.currentIndex = i10;
            ObjectAnimator objectAnimator = this.flipAnimator;
            // A running flip is ended and its listeners removed, so later callbacks come only from
            // the new animator.
            if (objectAnimator != null) {
                objectAnimator.end();
                this.flipAnimator.removeAllListeners();
            }
            // The property name resolves to setFlipPercent by reflection.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this, "flipPercent", 0f, 1f);
            this.flipAnimator = ofFloat;
            ofFloat.addListener(this);
            this.flipAnimator.setDuration(150L);
            this.flipAnimator.start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((View) this.flipViews.get(this.lastIndex)).setVisibility(View.GONE);
        ((View) this.flipViews.get(this.currentIndex)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ((View) this.flipViews.get(this.lastIndex)).setAlpha(1.0f);
        ((View) this.flipViews.get(this.lastIndex)).setVisibility(View.VISIBLE);
        ((View) this.flipViews.get(this.currentIndex)).setAlpha(0.0f);
        ((View) this.flipViews.get(this.currentIndex)).setVisibility(View.VISIBLE);
    }

    @Keep
    public void setFlipPercent(float f10) {
        ((View) this.flipViews.get(this.lastIndex)).setAlpha(1.0f - f10);
        ((View) this.flipViews.get(this.currentIndex)).setAlpha(f10);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
