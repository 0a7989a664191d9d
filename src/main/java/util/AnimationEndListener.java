package util;

import android.view.animation.Animation;

/** An animation listener for callers that only care about the end (start may be overridden too). */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing to do unless overridden
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do unless overridden
    }
}
