/*
 * Serves launcher shortcuts and start(), deciding by the Intent's action what to do. Shuffle and
 * play actions start playback through AudioController and close the screen, handled in onPreCreate
 * for the launch intent and in handleIntent for intents from onNewIntent. Other intents show a
 * fragment in the main container: search, recently added, or a music set described by extras. For
 * a music set whose count is above 1, executeTask leads to loadInBackground checking that the set
 * still exists, and onDataLoaded closes the screen with a toast when it does not. refreshUi binds
 * the floating button and location view to whichever fragment sits in the main container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.EqualityUtils;
import app.color.ViewUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;


import app.dialog3.BaseFragment;

import player.ui.MiniControlFragment;
import player.ui.MusicSetFragment2;
import player.ui.PlayControlFragment;
import player.ui.SearchFragment;

import util.ToastUtil;

import data.MusicDatabase;

public class ActivityShortcutLauncher extends BaseActivity {
    private SlidingUpPanelLayout panelLayout;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    /**
     * Used for the first intent from initView and for later ones from onNewIntent; the shuffle and
     * play branches repeat onPreCreate for intents that reach an open screen.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().setMusicFromSetOrList(EqualityUtils.getDefaultMusicSet(this), null);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
        } else {
            MusicSet set = null;
            BaseFragment baseFragment;
            // Search and recently added each get a fixed fragment; any other action reads the type
            // and data extras.
            if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
                baseFragment = SearchFragment.newInstance();
            } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
                baseFragment = MusicSetFragment2.newInstance(EqualityUtils.createAddedSet(this), false);
            } else {
                // These extras are the ones written by start, which sets no action, so start's
                // intents always take this branch.
                String type = intent.getStringExtra("extra_type");
                String data = intent.getStringExtra("extra_data");
                if ("music_set".equals(type)) {
                    set = EqualityUtils.parseMusicSet(data);
                    // The existence check runs only when the parsed set's count is above 1; a
                    // count of 1 skips it and the set is shown without the check.
                    if (set.getCount() > 1) {
                        executeTask(set);
                    }
                }
                // Falls back to the default music set when the type is not "music_set".
                baseFragment = MusicSetFragment2.newInstance(set == null ? EqualityUtils.getDefaultMusicSet(this) : set, false);
            }
            showFragment(baseFragment, false);
        }
    }

    public static void start(Context context, String type, String data) {
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_data", data);
        context.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstance) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().setMusicFromSetOrList(EqualityUtils.getDefaultMusicSet(this), null);
            finish();
            return true;
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
            return true;
        }
        return super.onPreCreate(savedInstance);
    }

    @Override
    protected Object loadInBackground(Object obj) {
        // A MusicSet tag is answered with whether the set still exists in the database; other tags
        // go to super.
        if (obj instanceof MusicSet) {
            return MusicDatabase.getInstance().isSetExists((MusicSet) obj);
        }
        return super.loadInBackground(obj);
    }

    @Override
    protected void onDataLoaded(Object loadTag, Object data) {
        // Only a false Boolean for a MusicSet tag shows the toast and finishes; super.onDataLoaded
        // is called in every case.
        if (loadTag instanceof MusicSet && data instanceof Boolean && !((Boolean) data)) {
            ToastUtil.show(this, R.string.playlist_not_exit);
            finish();
        }
        super.onDataLoaded(loadTag, data);
    }

    @Override
    public void refreshUi() {
        // Posted so the fragment lookup runs on a later UI-thread pass rather than inside
        // initView.
        floatButton.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (baseFragment != null) {
                    baseFragment.showLocationView(floatButton, locationView);
                } else {
                    // With no fragment in the container, the button is unbound and the location
                    // view kept hidden.
                    floatButton.bindRecyclerView(null, (MusicSet) null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    public void showFragment(BaseFragment baseFragment, boolean addToBackStack) {
        String name = baseFragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment_container, baseFragment, name);
        // With addToBackStack set, back returns to the previous fragment instead of closing the
        // activity.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // When collapseIfExpanded returns true the back press ends here.
        if (panelLayout.collapseIfExpanded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A shortcut used while this activity is already open arrives here and goes through the
        // same dispatch as the first intent.
        handleIntent(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        ViewUtils.findViewsAndApply(rootView, R.id.main_fragment_container);
        floatButton = findViewById(R.id.main_float_button);
        floatButton.hide(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        panelLayout = findViewById(R.id.main_sliding_up_panel);
        panelLayout.addPanelListener(new PanelListener(panelLayout));
        // The banner fragments and the first intent are handled only on a fresh create; on
        // recreation the fragment manager restores every container.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_banner, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            handleIntent(getIntent());
        }
        // Runs on every creation, so the button and location view are rebound after recreation as
        // well.
        refreshUi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }
}
