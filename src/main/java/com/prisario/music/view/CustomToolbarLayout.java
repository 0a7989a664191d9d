/*
 * A vertical layout that inflates a toolbar layout into itself and exposes its Toolbar.
 * onFinishInflate takes the first child as the toolbar and styles its title. setupToolbar installs
 * the toolbar as the activity's support action bar. After that, setTitle and setSubTitle go
 * through the action bar; before it, they write to the toolbar directly.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class CustomToolbarLayout extends LinearLayout {
    private Toolbar toolbar;
    private ActionBar actionBar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated in the constructor, so the toolbar layout's views come before any children
        // declared in XML.
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the inflated layout putting a Toolbar first; any other view fails the cast.
        toolbar = (Toolbar) getChildAt(0);
        toolbar.setTitleTextAppearance(getContext(), R.style.AppToolbarTitle);
    }

    /** Makes the toolbar the activity's action bar, with the title and a back arrow that leaves the screen. */
    public void setupToolbar(AppCompatActivity activity, String title) {
        activity.setSupportActionBar(toolbar);
        // Kept so later title changes go through the action bar once it owns the toolbar.
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        // The back arrow calls onBackPressed, so the activity's own back handling decides the
        // outcome.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    public void setSubTitle(String quantityString) {
        // Before setupToolbar the action bar is null, and the subtitle is set on the toolbar
        // itself.
        if (actionBar != null) {
            actionBar.setSubtitle(quantityString);
        } else {
            toolbar.setSubtitle(quantityString);
        }
    }

    public void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }
}
