/*
 * Hosts the settings screen, whose preference content is handled by PreferencePages, and passes
 * lifecycle calls, theme changes and events on to it. Request code 11 ties the Bluetooth
 * permission flow together. Both the permission result and the activity result check the Bluetooth
 * permissions and, once granted, dispatch a BluetoothFragment event. If the permission result
 * still lacks them, a dialog asks again. The scroll position is saved as a fraction of the content
 * height and restored after recreation.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import app.color.ThemedDialogs;
import app.preference.PlayerPreferencePage;
import app.preference.PreferencePages;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.permission.PermissionRequester;

import dialog.DialogUtil;

import f6.AppWallFragment;
import event.BluetoothFragment;

import permission.PermissionChecker;

import skin.SkinTheme;

import util.StatusBarUtil;

import v5.ListItemSize;

import java.util.List;

public class SettingActivity extends BaseActivity {
    private PreferencePages presenter;
    private ScrollView scrollView;
    private MenuItem hotAppMenuItem;

    @Override
    public void onPermissionResult(int requestCode, List perms) {
        super.onPermissionResult(requestCode, perms);
        // Only request code 11 is handled here; every code still goes through the base class
        // first.
        if (requestCode == 11) {
            if (PermissionChecker.hasPermissions(this, PlayerPreferencePage.BLUETOOTH_PERMISSIONS)) {
                onEventReceived(new BluetoothFragment());
                return;
            }
            // Permissions are still missing, so the flow falls through to the ask-again dialog
            // below.
            showPermissionDeniedDialog(requestCode, perms);
        }
    }

    @Override
    public void showPermissionDeniedDialog(int requestCode, List perms) {
        super.showPermissionDeniedDialog(requestCode, perms);
        // Other request codes get only the base class's dialog. Code 11 also builds a themed
        // dialog with a Bluetooth-specific message and shows it through a fresh permission request
        // using the same code.
        if (requestCode == 11) {
            DialogUtil.AlertBuilder alertBuilder = ThemedDialogs.buildMusicDialog(this);
            alertBuilder.message = getString(R.string.permission_bluetooth_connect_ask_again);
            new PermissionRequester.PermissionRequestBuilder(this)
                    .setDialog(alertBuilder)
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        if (presenter != null) {
            presenter.onThemeChanged(theme);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes the same check as onPermissionResult but shows no ask-again dialog when the
        // permissions are still missing.
        if (requestCode == 11) {
            if (PermissionChecker.hasPermissions(this, PlayerPreferencePage.BLUETOOTH_PERMISSIONS)) {
                onEventReceived(new BluetoothFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is only created in initView, so it can be null here.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when the activity comes back from being stopped, never on first
        // start, so presenter.onStart is skipped on the initial launch.
        super.onRestart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            int scrollHeight = scrollView.getScrollY();
            int height = scrollView.getHeight();
            int scrollContentHeight = scrollView.getChildAt(0).getHeight();
            // A zero content height is skipped to avoid dividing by zero, and then no fraction is
            // saved.
            if (scrollContentHeight > 0) {
                // Position of the visible bottom edge relative to the whole content
                float percent = (scrollHeight + height) / (float) scrollContentHeight;
                // For example, with scrollY 300, a view height of 800 and a content height of
                // 2200, the saved fraction is (300 + 800) / 2200 = 0.5.
                outState.putFloat("scrollPercent", percent);
            }
        }
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // The presenter gets every event first. An AppWallFragment event also sets the app-wall
        // menu item's visibility from ListItemSize.enabled, and hides the hot-app row when that
        // flag is false.
        if (presenter != null) {
            presenter.dispathEvent(event);
        }
        if (event instanceof AppWallFragment) {
            if (hotAppMenuItem != null) {
                hotAppMenuItem.setVisible(ListItemSize.enabled);
            }
            if (!ListItemSize.enabled) {
                findViewById(R.id.preference_hot_app).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        hotAppMenuItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        // This runs before presenter is created, so only the menu-item and row visibility part
        // takes effect here.
        onEventReceived(new AppWallFragment());
        presenter = new PreferencePages(this);
        scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        if (savedInstanceState != null) {
            float percent = savedInstanceState.getFloat("scrollPercent", 0f);
            // The restore is posted so that the view and content heights are measured first. It
            // reverses the save: with content 2200, fraction 0.5 and height 800, it scrolls to
            // 2200 × 0.5 − 800 = 300.
            scrollView.post(() -> {
                int height = scrollView.getHeight();
                int scrollContentHeight = scrollView.getChildAt(0).getHeight();
                scrollView.scrollTo(0, (int) (scrollContentHeight * percent - height));
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
