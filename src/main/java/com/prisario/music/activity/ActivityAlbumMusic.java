/*
 * Shows one music set in a fragment container, with mini and full play-control fragments, a
 * sliding panel, a floating button and a location view over the list. The set comes from the
 * launching intent, and the fragments are added only on first creation. refreshUi later hands the
 * floating button and location view to whichever fragment is in the container.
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
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.dialog3.BaseFragment;

import player.ui.MiniControlFragment;
import player.ui.MusicSetFragment2;
import player.ui.PlayControlFragment;

public class ActivityAlbumMusic extends BaseActivity {

	private CustomFloatingActionButton floatingButton;
	private RecyclerLocationView locationView;
	private SlidingUpPanelLayout slidingPanel;

	/**
	 * initView and getMusicSetFromIntent read these extras back under the same keys.
	 */
	public static void start(Context context, MusicSet musicSet, boolean showReward, boolean showAd) {
		Intent intent = new Intent(context, ActivityAlbumMusic.class);
		intent.putExtra("KEY_MUSIC_SET", musicSet);
		intent.putExtra("KEY_SHOW_GIFT_WALL", showReward);
		intent.putExtra("KEY_SHOW_BANNER_AD", showAd);
		context.startActivity(intent);
	}

	/**
	 * Tries three sources in order: a serialized set when extra_type is "music_set", then the
	 * parcelable extra, then a default set, which is used when both extras are absent or fail to
	 * parse.
	 */
	private MusicSet getMusicSetFromIntent(Intent intent) {
		String type = intent.getStringExtra("extra_type");
		String data = intent.getStringExtra("extra_data");
		MusicSet set = "music_set".equals(type) ? EqualityUtils.parseMusicSet(data) : null;
		if (set == null) {
			set = intent.getParcelableExtra("KEY_MUSIC_SET");
		}
		if (set == null) {
			set = EqualityUtils.getDefaultMusicSet(this);
		}
		return set;
	}

	@Override
	public void refreshUi() {
		View rootView = this.rootView;
		if (rootView != null) {
			// Posted to the root view so the lookup runs on a later pass of the main loop, after
			// the fragment transaction from initView has had a chance to commit.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
					if (fragment != null) {
						fragment.showLocationView(floatingButton, locationView);
					} else {
						floatingButton.bindRecyclerView(null, (MusicSet) null);
						locationView.setAllowShown(false);
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded panel, and leaves the activity only when there was
		// nothing to collapse.
		if (slidingPanel.collapseIfExpanded()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		ViewUtils.findViewsAndApply(rootView, R.id.main_fragment_container);
		floatingButton = findViewById(R.id.main_float_button);
		// Both start hidden, without animation, until refreshUi binds them to the list.
		floatingButton.hide(false);
		locationView = findViewById(R.id.recyclerview_location);
		locationView.setAllowShown(false);
		SlidingUpPanelLayout slidingPanel = this.slidingPanel = findViewById(R.id.main_sliding_up_panel);
		slidingPanel.addPanelListener(new PanelListener(slidingPanel));
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the view's own click action, then also collapses the app bar when the
				// container holds the set fragment.
				locationView.onClick(locationView);
				BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
				if (fragment instanceof MusicSetFragment2) {
					((MusicSetFragment2) fragment).collapseAppBar();
				}
			}
		});
		// On recreation the fragment manager restores the fragments itself, so they are only added
		// on first creation.
		if (savedInstanceState == null) {
			MusicSet set = getMusicSetFromIntent(getIntent());
			boolean bool = getIntent().getBooleanExtra("KEY_SHOW_GIFT_WALL", false);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.main_fragment_container, MusicSetFragment2.newInstance(set, bool), MusicSetFragment2.class.getSimpleName())
					.replace(R.id.main_fragment_banner, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
					.replace(R.id.main_fragment_banner_2, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName())
					.commit();
		}
		// The default is true, so the banner area is hidden only when the extra is present and
		// false.
		if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
			View view = findViewById(R.id.main_adv_banner_layout);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_music;
	}
}
