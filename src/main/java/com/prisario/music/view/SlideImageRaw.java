/*
 * Shows a looping flip-book animation of three drawable resources, swapping the image every 500 ms
 * while the view is attached to a window. The drawables are loaded once in the constructors.
 * Attaching posts the runnable, which reposts itself on every run. Detaching removes the pending
 * callback, which stops the loop.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class SlideImageRaw extends ImageView {
    private Drawable[] drawables = new Drawable[3];
    /**
     * Index of the frame on screen; the runnable advances it before setting the image, so the
     * first frame shown is index 1.
     */
    private int index;

    private int[] drawableIds = new int[]{R.drawable.raw_1, R.drawable.raw_2, R.drawable.raw_3};

    public SlideImageRaw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    private void loadDrawables() {
        for (int i = 0; i < drawables.length; i++)
            drawables[i] = getResources().getDrawable(drawableIds[i]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(switchRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(switchRunnable);
    }

    private Runnable switchRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable reposts itself before doing anything else, so the cycle keeps going
            // until onDetachedFromWindow removes it.
            SlideImageRaw.this.postDelayed(this, 500);
            index++;
            // Wraps after the last of the three frames, giving the order 1, 2, 0, 1, …
            if (index > 2)
                index = 0;
            setImageDrawable(drawables[index]);
        }
    };

    public SlideImageRaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }
}
