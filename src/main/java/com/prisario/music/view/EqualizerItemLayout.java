/*
 * A layout that sizes itself to a fixed share of the width it is offered: one fifth normally, one
 * tenth when the equalizer style is 1.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.player.control.AudioSettings;

public class EqualizerItemLayout extends LinearLayout {

    public EqualizerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int rawWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With 1000 px offered, the width is 200 px, or 100 px in style 1; integer division drops
        // any remainder.
        int width = rawWidth / 5;

        if (AudioSettings.getEqualizerStyle() == 1) {
            width = rawWidth / 10;
        }
        // Forced to EXACTLY whatever mode the parent gave, so under an unspecified spec the size
        // may be 0.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
