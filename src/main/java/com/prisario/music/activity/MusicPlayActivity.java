/*
 * Full-screen player that hosts MusicPlayFragment and uses ViewFlipHelper to flip between the main
 * content (page 0) and a lyric page (page 1), keeping the page index across recreation. Its
 * background follows the current track's album art. Record-audio permission gates the visualizer:
 * request code 12307 is shared by the runtime request and the follow-up settings prompt, and both
 * outcomes end in VisualizerManager.setActive. Both finish and onDestroy call
 * ShortcutHelper.ensurePlayingSet.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import image.AlbumArtLoader;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.model.ViewFlipHelper;
import com.prisario.music.entity.Music;
import com.lb.library.permission.PermissionRequester;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.color.AdHelper;
import app.color.MusicPreferences;
import app.color.ShortcutHelper;
import app.color.ViewUtils;

import v5.ListItemSize;

import picker.IntentUtil;

import java.util.List;

import player.ui.FullLyricFragment;
import player.ui.LrcGuideFragment;
import player.ui.MusicPlayFragment;

import permission.PermissionChecker;
import permission.PermissionRequest;

import permissionui.PermissionRequestOptions;

import app.audio.controller.AudioController;

import app.player.control.VisualizerManager;

public class MusicPlayActivity extends BaseActivity {
    /**
     * The only permission checked before turning the visualizer on.
     */
    private static final String[] RECORD_PERMISSIONS = {"android.permission.RECORD_AUDIO"};

    /**
     * Null until initView; showLyricPage and onSaveInstanceState check for that, but onBackPressed
     * does not.
     */
    private ViewFlipHelper flipHelper;
    private ImageView skinImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_musicplay;
    }

    @Override
    public boolean isTransparentStatusBar() {
        // Tablets draw under a transparent status bar; phones do not.
        return ListItemSize.isTablet;
    }

    @Override
    public void finish() {
        ShortcutHelper.ensurePlayingSet();
        super.finish();
    }

    @Override
    public void onMusicChanged(Music music) {
        // skinImage is null until initView.
        if (skinImage != null) {
            AlbumArtLoader.loadBackground(skinImage, music);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, List perms) {
        super.onPermissionResult(requestCode, perms);
        // Base handling runs first. Then a granted record permission turns the visualizer on, and
        // a denial shows the denied dialog.
        if (PermissionChecker.hasPermissions(this, RECORD_PERMISSIONS)) {
            VisualizerManager.setActive(true);
        } else {
            showPermissionDeniedDialog(requestCode, perms);
        }
    }

    @Override
    public void showPermissionDeniedDialog(int requestCode, List perms) {
        super.showPermissionDeniedDialog(requestCode, perms);
        // Shows a further permission prompt with the same request code 12307, whose result comes
        // back through onActivityResult.
        new PermissionRequester.PermissionRequestBuilder(this).setOptions(new PermissionRequestOptions(2)).setRequestCode(12307).build().show();
    }

    /**
     * Returns true when the permission is already held, turning the visualizer on at once. False
     * means a request was started and the outcome arrives later through onPermissionResult.
     */
    public boolean requestRecordPermission() {
        if (!PermissionChecker.hasPermissions(this, RECORD_PERMISSIONS)) {
            PermissionChecker.requestPermissions(new PermissionRequest.Builder(this, 12307, RECORD_PERMISSIONS).setOptions(new PermissionRequestOptions(2)).build());
            return false;
        } else {
            VisualizerManager.setActive(true);
            return true;
        }
    }

    public void showLyricPage() {
        // Does nothing before initView. Otherwise it puts FullLyricFragment into the lyric
        // container if the tag lookup finds nothing, then flips to page 1.
        if (flipHelper != null) {
            String tag = FullLyricFragment.class.getName();
            if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.music_play_lyric_container,
                                new FullLyricFragment()).commitAllowingStateLoss();
            }
            flipHelper.flipTo(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the 12307 prompt: the visualizer state follows whether the permission is now
        // held, and the base class never sees this code.
        if (requestCode == 12307) {
            if (PermissionChecker.hasPermissions(this, RECORD_PERMISSIONS)) {
                VisualizerManager.setActive(true);
            } else
                VisualizerManager.setActive(false);
            return;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From the lyric page, back returns to page 0 instead of closing.
        if (flipHelper.getCurrentIndex() != 0) {
            flipHelper.flipTo(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ShortcutHelper.ensurePlayingSet();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (flipHelper != null) {
            // Read back in initView's else branch, defaulting to page 0.
            outState.putInt("KEY_FLIP_POSITION", flipHelper.getCurrentIndex());
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        skinImage = rootView.findViewById(R.id.music_play_skin);
        TranslucentBarLinearLayout contentLayout = (TranslucentBarLinearLayout) findViewById(R.id.music_play_content_layout);
        // Navigation bar padding is applied only on phones.
        contentLayout.setAllowNavigationBarPadding(!ListItemSize.isTablet);
        ViewUtils.findViewsAndApply(contentLayout, R.id.music_play_lyric_container);
        flipHelper = new ViewFlipHelper();
        flipHelper.bindViews(rootView, R.id.music_play_content_layout, R.id.music_play_lyric_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.music_play_container, new MusicPlayFragment(), MusicPlayFragment.class.getSimpleName())
                    .commit();
            // The guide flag is cleared before the guide is shown, so it appears at most once even
            // if this creation is interrupted.
            if (MusicPreferences.getInstance().isLrcGide()) {
                MusicPreferences.getInstance().setLrcGide(false);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                LrcGuideFragment fragment = new LrcGuideFragment();
                transaction.add(android.R.id.content, fragment, LrcGuideFragment.class.getSimpleName());
                transaction.addToBackStack(null);
                transaction.commit();
            }
            Bundle bundle = IntentUtil.getExtras(getIntent());
            // The feature ad shows unless the launching intent sets hideEnterAd to true.
            if (!bundle.getBoolean("hideEnterAd", false)) {
                AdHelper.showFeatureAd(this, true);
            }
        } else
            flipHelper.flipTo(savedInstanceState.getInt("KEY_FLIP_POSITION", 0));
        // Loads the background for the current track right away rather than waiting for a music
        // callback.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }
}
