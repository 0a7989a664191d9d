/*
 * Activity that shows a music set list in the main container, with mini and full play controls
 * inside a sliding-up panel. initView wires the toolbar menu, floating button, location view and
 * panel, then commits the three fragments only on first creation. It then calls refreshUi and
 * feeds itself an AppWallFragment event so the app-wall menu item gets its first visibility.
 * refreshUi lets the current container fragment bind the float button and location view, or
 * disables both when no fragment is there.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.AppWallView;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import f6.AppWallFragment;

import app.dialog3.BaseFragment;

import app.appwall.AppWallConfig;

import player.ui.MiniControlFragment;
import player.ui.MusicSetFragment;
import player.ui.PlayControlFragment;

import util.StatusBarUtil;

public class ActivityMusicFolder extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private MenuItem menuAppWall;
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;
    private SlidingUpPanelLayout slidingPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_folder;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped while rootView is null, since the status bar spacer is looked up through it.
        if (rootView != null) {
            StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        }
    }

    @Override
    public void refreshUi() {
        if (rootView == null) {
            return;
        }
        // Posting delays the fragment lookup to a later pass of the main loop, so a fragment
        // committed just before, as in initView, can already be attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes whatever sits in the container is a BaseFragment; initView puts
                // a MusicSetFragment there.
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (baseFragment != null) {
                    baseFragment.showLocationView(floatButton, locationView);
                } else {
                    // With no fragment there is nothing to scroll, so the button is unbound and
                    // the location view kept hidden.
                    floatButton.bindRecyclerView(null, (MusicSet) null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A true result means the panel was expanded and has been collapsed, which consumes the
        // back press instead of leaving the screen.
        if (slidingPanel.collapseIfExpanded())
            return;
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_more) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // The overflow menu only opens when the container holds a MusicSetFragment; otherwise
            // the click does nothing.
            if (fragment instanceof MusicSetFragment) {
                ((MusicSetFragment) fragment).showMenu(v);
            }
        } else if (id == R.id.menu_search) {
            ActivitySearch.start(this);
        }
    }

    @Override
    public void onEventReceived(Object message) {
        super.onEventReceived(message);
        // An AppWallFragment instance serves as the signal; the item's visibility comes from the
        // static AppWallConfig.showAppWall flag.
        if (message instanceof AppWallFragment) {
            if (menuAppWall != null)
                menuAppWall.setVisible(AppWallConfig.showAppWall);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.folder);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // The toolbar's back arrow goes through onBackPressed, so it also collapses an expanded
        // panel first.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.inflateMenu(R.menu.menu_activity_folder);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        menuAppWall = toolbar.getMenu().findItem(R.id.menu_appwall);
        AppWallView appWallView = (AppWallView) menuAppWall.getActionView();
        if (appWallView != null) {
            // The scale animation starts 300 ms after the menu is inflated.
            appWallView.postDelayed(() -> appWallView.playScaleAnimation(), 300);
        }

        floatButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // Hidden until refreshUi binds it to a fragment.
        floatButton.hide(false);

        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelListener(new PanelListener(slidingPanel));

        // On recreation the fragment manager restores these fragments itself, so adding them again
        // would replace the restored ones.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MusicSetFragment.newInstance(-6),
                            MusicSetFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MiniControlFragment.newInstance(),
                            MiniControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, PlayControlFragment.newInstance(),
                            PlayControlFragment.class.getSimpleName())
                    .commit();
        }
        refreshUi();
        // Runs the same handler as a real event to set the app-wall item's starting visibility.
        onEventReceived(new AppWallFragment());
    }


}
