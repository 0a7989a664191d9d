/*
 * Shows the songs of one music set in a fragment, with mini and full play controls in a sliding-up
 * panel. initView wires the floating button, location view and panel, and on a first creation it
 * resolves the set from the intent and installs the three fragments. refreshUi later lets the list
 * fragment take over the floating button and location view, and back first collapses the panel.
 */
package com.prisario.music.activity;

import app.color.EqualityUtils;
import app.color.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.panel.PanelListener;

import app.dialog3.BaseFragment;

import player.ui.MusicSetFragment2;
import player.ui.MiniControlFragment;
import player.ui.PlayControlFragment;

public class ActivityPlaylistMusic extends BaseActivity {
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityPlaylistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * Tries three sources in turn: a set parsed from extra_data when extra_type is music_set, then
     * the parcelable that start puts in, then a default set.
     */
    private MusicSet getMusicSet(Intent intent) {
        MusicSet s = null;
        String stringExtra = intent.getStringExtra("extra_type");
        String stringExtra2 = intent.getStringExtra("extra_data");
        if ("music_set".equals(stringExtra)) {
            s = EqualityUtils.parseMusicSet(stringExtra2);
        }
        if (s == null) {
            s = (MusicSet) intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (s == null) {
            s = EqualityUtils.getDefaultMusicSet(this);
        }
        return s;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_music;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        ViewUtils.findViewsAndApply(view, R.id.main_fragment_container);
        this.floatingButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // The button is hidden and the location view disallowed at first; refreshUi lets the
        // fragment enable them once it exists.
        this.floatingButton.hide(false);
        this.locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        this.locationView.setAllowShown(false);
        this.slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        this.slidingPanel.addPanelListener(new PanelListener(this.slidingPanel));
        // On recreation the fragment manager restores the fragments itself, so adding them again
        // here would stack duplicates.
        if (bundle == null) {
            MusicSet musicSet = getMusicSet(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, MusicSetFragment2.newInstance(musicSet, false), MusicSetFragment2.class.getSimpleName()).replace(R.id.main_fragment_banner, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName()).replace(R.id.main_fragment_banner_2, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void refreshUi() {
        if (this.rootView != null) {
            // Posted so it runs after pending layout; with no list fragment, the button is unbound
            // and the location view stays hidden.
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment baseFragment = (BaseFragment) ActivityPlaylistMusic.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (baseFragment != null) {
                        baseFragment.showLocationView(ActivityPlaylistMusic.this.floatingButton, ActivityPlaylistMusic.this.locationView);
                        return;
                    }
                    ActivityPlaylistMusic.this.floatingButton.bindRecyclerView(null, (MusicSet) null);
                    ActivityPlaylistMusic.this.locationView.setAllowShown(false);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed first; the activity only goes back when there was nothing
        // to collapse.
        if (!this.slidingPanel.collapseIfExpanded()) {
            super.onBackPressed();
        }
    }
}
