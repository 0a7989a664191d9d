/*
 * A floating action button that plays a music set when tapped and is tied to a RecyclerView.
 * bindRecyclerView swaps the scroll listener, stores the set, and shows the button, or hides it
 * when the list is null. When scrolling stops, the button is shown at once if more rows lie below,
 * or after 3000 ms if the list is at its end. show() does nothing while no list is bound, and both
 * show and hide cancel a pending delayed show.
 */
package com.prisario.music.view;

import app.color.EqualityUtils;
import app.audio.controller.AudioController;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.libfloatingbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;

public class CustomFloatingActionButton extends FloatingActionButton implements View.OnClickListener, LocationProvider {
    private RecyclerView recyclerView;
    private MusicSet musicSet;
    /**
     * Posted by the scroll listener when the list rests at its end; when it runs it calls show(),
     * which also drops any other pending copy.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void bindRecyclerView(RecyclerView recyclerView, View.OnClickListener onClickListener) {
        // Binding resets the click listener to this, so the caller's listener must be set after
        // this call, not before.
        bindRecyclerView(recyclerView, (MusicSet) null);
        setOnClickListener(onClickListener);
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, MusicSet musicSet) {
        if (this.recyclerView != null) {
            // Detaches the previous list's listener so the old list can no longer drive this
            // button.
            this.recyclerView.setOnScrollListener(null);
        }
        setOnClickListener(this);
        this.musicSet = musicSet;
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            super.attachToRecyclerView(recyclerView, null, new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Reads the field rather than the parameter, so events arriving after a rebind
                    // or unbind act on the current list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && CustomFloatingActionButton.this.recyclerView != null) {
                        // True when more content lies below the visible rows.
                        if (CustomFloatingActionButton.this.recyclerView.canScrollVertically(1)) {
                            show();
                        } else {
                            postDelayed(autoHideRunnable, 3000);
                        }
                    }
                }
            });
            show();
        } else {
            hide();
        }
    }

    @Override
    public void hide(boolean animate) {
        // Cancels a pending delayed show so a hidden button does not reappear when it fires.
        removeCallbacks(autoHideRunnable);
        super.hide(animate);
    }

    @Override
    public void show() {
        removeCallbacks(autoHideRunnable);
        // Without a bound list the call is ignored, so unbinding keeps the button hidden.
        if (this.recyclerView != null) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (musicSet == null) {
            // The default set is stored, so later taps reuse it instead of fetching it again.
            musicSet = EqualityUtils.getDefaultMusicSet(getContext());
        }
        AudioController.getInstance().setMusicFromSetOrList(musicSet, null);
    }
}
