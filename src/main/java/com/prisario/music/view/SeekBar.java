package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's seek bar: a {@link SeekBar2} whose listener receives this class, that can also move
 * its progress with an animation or without telling the listener.
 */
public class SeekBar extends SeekBar2 {

    private OnSeekBarChangeListener listener;
    private ValueAnimator animator;

    public SeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        super.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
                cancelAnimation();
                if (listener != null) {
                    listener.onStartTrackingTouch(SeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(SeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress as the program's own change: the listener hears it, not from the user. */
    public void setProgressInner(int progress) {
        cancelAnimation();
        setProgress(progress);
    }

    /** Moves the progress to the given value, sliding there when animate is true. */
    public void setProgressAnimated(int progress, boolean animate) {
        cancelAnimation();
        if (!animate) {
            setProgress(progress);
            return;
        }
        animator = ValueAnimator.ofInt(getProgress(), progress);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
