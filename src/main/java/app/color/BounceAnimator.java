/*
 * Plays a shared "pop-in" effect on views. One lazily created singleton owns a single
 * ScaleAnimation that grows a view from half size to full size around its centre over one second.
 * An elastic interpolator makes the scale overshoot and settle. animate() restarts that same
 * animation object on any view passed in.
 */
package app.color;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import util.ViewUtil;

public class BounceAnimator {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BounceAnimator instance;
    private final ScaleAnimation scaleAnimation;

    public static class ElasticInterpolator implements Interpolator {
        private final float factor;

        public ElasticInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor)
                    + 1);
        }
    }

    private BounceAnimator() {
        scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new ElasticInterpolator(0.4f));
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static BounceAnimator getInstance() {
        if (instance == null) {
            synchronized (BounceAnimator.class) {
                if (instance == null) {
                    instance = new BounceAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * Clears any running animation before restarting the shared one, and puts the original
     * background drawable back after the animation starts.
     */
    public void animate(View view) {
        Drawable drawable = view.getBackground();
        ViewUtil.setBackground(view, null);

        view.clearAnimation();
        view.startAnimation(scaleAnimation);
        ViewUtil.setBackground(view, drawable);
    }
}
