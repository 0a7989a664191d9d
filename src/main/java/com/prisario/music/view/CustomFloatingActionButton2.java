/*
 * A Material floating action button that plays a music set when tapped and is shown only while
 * bound to a RecyclerView. bindRecyclerView stores the list and set, clears the old list's scroll
 * listener, and shows or hides the button. Unlike the other floating button, it adds no scroll
 * listener of its own.
 */
package com.prisario.music.view;

import app.color.EqualityUtils;
import app.audio.controller.AudioController;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;

public class CustomFloatingActionButton2 extends FloatingActionButton implements View.OnClickListener, LocationProvider {
    private RecyclerView recyclerView;
    private MusicSet musicSet;

    public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatingActionButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        // Centers the icon at its own size instead of scaling it to fit the button.
        setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, MusicSet musicSet) {
        if (this.recyclerView != null) {
            // Detaches the previous list's scroll listener before the new list is stored.
            this.recyclerView.setOnScrollListener(null);
        }
        // Restores this as the click listener in case a caller replaced it.
        setOnClickListener(this);
        this.musicSet = musicSet;
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (musicSet == null) {
            // Falls back to the default set once and keeps it for later taps.
            musicSet = EqualityUtils.getDefaultMusicSet(getContext());
        }
        AudioController.getInstance().setMusicFromSetOrList(musicSet, null);
    }
}
