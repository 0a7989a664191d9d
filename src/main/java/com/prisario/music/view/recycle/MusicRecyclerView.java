/*
 * Passes each of the three standard view constructors straight to RecyclerView, so the list can be
 * built in code or inflated from a layout, with or without a default style.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView of the app's song and set lists. */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        super(context);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
