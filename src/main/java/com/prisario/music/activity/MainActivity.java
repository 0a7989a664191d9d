/*
 * Main screen of the app. On first creation it puts LocalFragment in the content container,
 * MoreFragment in the menu frame and the mini and full play controls in the two banner slots;
 * after recreation the fragment manager restores them. A sliding side menu and a sliding-up panel
 * sit around that content, and back presses unwind them in a fixed order before an exit
 * interstitial ends the app. A fresh start also queues skin, notification and storage prompts and
 * handles the launch shortcut intent. Menu visibility survives recreation through the "show_menu"
 * saved-state key.
 */
package com.prisario.music.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.bumptech.glide.Glide;

import cleanup.ActivityCleaner;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.slidingmenu.MainSlidingMenu;
import com.prisario.music.view.slidingmenu.SlidingMenu;
import com.lb.library.AndroidUtil;

import app.color.ActivityActionQueue;
import app.color.AdHelper;
import app.color.ShortcutHelper;

import app.musicselect.MusicSelectContract;

import app.dialog3.BaseFragment;

import java.util.List;

import player.ui.GuideFragment;
import player.ui.LocalFragment;
import player.ui.MiniControlFragment;
import player.ui.MoreFragment;
import player.ui.PlayControlFragment;

import app.prompt.NotificationPermissionStep;
import app.prompt.SkinDialogStep;
import app.prompt.StoragePermissionStep;

import skin.SkinTheme;

import u6.StatusLyricManager;

import util.ComponentChecker;
import util.ViewUtil;

public class MainActivity extends BaseActivity {

    /**
     * Created in initFragments on every creation; the methods that use it without a check assume
     * initView has run.
     */
    private MainSlidingMenu slidingMenu;
    /**
     * Registered in initFragments and handed out by createResultLauncher for input id 100.
     */
    private ActivityResultLauncher activityResultLauncher;
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode) {
        super.onMultiWindowModeChanged(inMultiWindowMode);
        // slidingMenu is null until initFragments runs, hence the guard.
        if (slidingMenu != null)
            slidingMenu.updateLayout(inMultiWindowMode);
    }

    @Override
    public ActivityResultLauncher createResultLauncher(int inputId) {
        // Id 100 maps to the music-set picker launcher; any other id falls back to the base class.
        if (inputId == 100) {
            return activityResultLauncher;
        }
        return super.createResultLauncher(inputId);
    }

    @Override
    public void refreshUi() {
        // If a main fragment is present, it binds the floating button and location index to its
        // own list. If there is none, the button is unbound and the location view hidden.
        BaseFragment fragment = getMainFragment();
        if (fragment != null) {
            fragment.showLocationView(floatingButton, locationView);
        } else {
            floatingButton.bindRecyclerView(null, (MusicSet) null);
            locationView.setAllowShown(false);
        }
    }

    public BaseFragment getMainFragment() {
        // The cast assumes the container holds a BaseFragment or is empty; anything else throws.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    public List getFragmentList() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // Returns LocalFragment's current playlists, or null when the container holds anything
        // else or nothing, so callers must handle null.
        if (fragment != null && fragment instanceof LocalFragment) {
            return ((LocalFragment) fragment).getCurrentPlaylists();
        }
        return null;
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void showSlidingMenu() {
        slidingMenu.show(true);
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // Casts the theme to PictureColorTheme, so any other SkinTheme subtype throws here.
        ViewUtil.setBackground(slidingMenu.getBackgroundImageView(), ((PictureColorTheme) theme).getThumbnailDrawable());
    }

    private void initFragments(Bundle savedInstanceState, boolean showMenu) {
        // registerForActivityResult must run before the activity starts, which holds because this
        // is reached from initView during creation. A null result opens nothing.
        activityResultLauncher = registerForActivityResult(new MusicSelectContract(), result -> {
            MusicSet musicSet = (MusicSet) result;
            if (musicSet != null) {
                ActivityPlaylistMusic.start(MainActivity.this, musicSet);
            }
        });
        slidingMenu = new MainSlidingMenu(this);
        floatingButton = findViewById(R.id.main_float_button);
        // The floating button and location index start hidden and appear only once refreshUi lets
        // the main fragment bind them.
        floatingButton.hide(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelListener(new PanelListener(slidingPanel));
        // On recreation the fragment manager restores these fragments itself, so replacing them
        // again would create duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.main_fragment_container,
                            LocalFragment.newInstance(),
                            LocalFragment.class.getSimpleName())
                    .replace(
                            R.id.menu_frame,
                            new MoreFragment(),
                            MoreFragment.class.getSimpleName())
                    .replace(
                            R.id.main_fragment_banner,
                            MiniControlFragment.newInstance(),
                            MiniControlFragment.class.getSimpleName())
                    .replace(
                            R.id.main_fragment_banner_2,
                            PlayControlFragment.newInstance(),
                            PlayControlFragment.class.getSimpleName())
                    .commit();
        }
        // Reopens the menu without animation after recreation.
        if (showMenu) {
            slidingMenu.show(false);
        }
    }

    public void showFragmentPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GuideFragment fragment = new GuideFragment();
        // The guide is added over the whole content view and on the back stack, so back removes it
        // through onBackPressed's back-stack branch. commitAllowingStateLoss lets this run even
        // after state has been saved.
        transaction.add(android.R.id.content, fragment, GuideFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Order: close the menu, then pop a back-stack page such as the guide, then collapse the
        // panel if it is expanded. Only after all that does the exit interstitial show, and its
        // callback ends the activity.
        if (slidingMenu.isShowing()) {
            slidingMenu.hide(true);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (slidingPanel.collapseIfExpanded())
                return;
            AdHelper.showExitInterstitial(this, () -> AndroidUtil.end(MainActivity.this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache when the main screen goes away.
        Glide.get(this).clearMemory();
        ActivityCleaner.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the menu only when no back-stack page is on top; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            slidingMenu.show(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles shortcut and launch intents that arrive while the activity exists; the first
        // intent is handled in initView.
        ShortcutHelper.handleInputIntent(this, intent);
        AdHelper.handleLaunchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the ad-showing mark that startActivityForResult may have set.
        AdHelper.resetAdShowing(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Read back in initView to reopen the menu after recreation.
        outState.putBoolean("show_menu", slidingMenu.isShowing());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        // After the launch, a target whose class ComponentChecker matches with BaseActivity sets
        // the ad-showing mark, which onResume later resets.
        if (componentName != null && ComponentChecker.isSameClass(componentName.getClassName(), BaseActivity.class)) {
            AdHelper.setAdShowing(true);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // A fresh start never opens the menu; a recreated one restores the saved flag.
        boolean showMenu = savedInstanceState != null ? savedInstanceState.getBoolean("show_menu") : false;
        initFragments(savedInstanceState, showMenu);
        if (savedInstanceState == null) {
            // Prompts run only on a fresh start, one at a time through the queue, beginning with
            // the skin dialog.
            ActivityActionQueue actionQueue = new ActivityActionQueue(this);
            actionQueue.enqueue(new SkinDialogStep());
            actionQueue.enqueue(new NotificationPermissionStep());
            actionQueue.enqueue(new StoragePermissionStep());
            actionQueue.runNext();
            ShortcutHelper.handleInputIntent(this, getIntent());
        }
        // Applied on every creation, recreation included, with the saved state passed along.
        StatusLyricManager.getInstance().apply(this, savedInstanceState);
    }
}
