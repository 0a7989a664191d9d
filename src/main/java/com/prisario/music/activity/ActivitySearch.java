/*
 * Hosts the search screen: a search fragment in the main container, with mini and full player
 * controls in the sliding-up panel's banners. The floating button and the list location view are
 * hidden on this screen. Back first collapses the panel when it is expanded and only then leaves
 * the activity.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import player.ui.MiniControlFragment;
import player.ui.PlayControlFragment;
import player.ui.SearchFragment;

public class ActivitySearch extends BaseActivity {
    private SlidingUpPanelLayout panelLayout;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    public static void start(Context context) {
        // Opens the search screen from any context through AndroidUtil.start.
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    public void onBackPressed() {
        // When collapseIfExpanded returns true the back press ends here and the activity stays
        // open.
        if (panelLayout.collapseIfExpanded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstance) {
        floatButton = findViewById(R.id.main_float_button);
        // This screen uses neither the floating button nor the location view, so both are hidden
        // at start.
        floatButton.hide(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        panelLayout = findViewById(R.id.main_sliding_up_panel);
        panelLayout.addPanelListener(new PanelListener(panelLayout));
        // The three fragments are added only on a fresh create; on recreation the fragment manager
        // restores them.
        if (savedInstance == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }
}
