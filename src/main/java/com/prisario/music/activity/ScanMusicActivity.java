/*
 * Runs a music library scan and shows its progress, the exclusion filters and a final report, all
 * driven by the ScanManager singleton. The activity registers as a ScanListener, and each
 * onScanStateChanged call swaps the button label, the animation, the progress bar and the flipper
 * page for states 0 to 4. Library counts are loaded through executeTask, loadInBackground and
 * onDataLoaded; updateScannedList starts that chain after a data change or a finished scan. The
 * screen must be started through open2, which resets the manager and sets the static flag that
 * initView checks in debug builds. Filter values are kept in MusicPreferences as milliseconds and
 * bytes but edited as seconds and kilo-units.
 */
package com.prisario.music.activity;

import app.color.AdHelper;
import app.color.MusicPreferences;
import app.color.ToolbarUtils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.airbnb.lottie.model.KeyPath;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.MusicScanRadarView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanResult;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog2.CommonDialog;

import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.IntParser;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import model.ScanReport;

public class ScanMusicActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, ScanListener {

    private TextView pathText, startStopButton, libraryInfoText;
    private ViewFlipper viewFlipper;
    private LottieAnimationView progressAnimation;
    private SeekBar progressBar;
    private MenuItem settingMenuItem;
    private EditText excludeDurationEdit, excludeSizeEdit;

    /**
     * Set only by open2 and never cleared, so the debug guard in initView passes for every later
     * launch in the same process.
     */
    private static boolean opened;

    /**
     * Returns false after a toast on the first empty field and stores nothing. Otherwise it stores
     * seconds times 1000 and units times 1024: entering 30 and 500 stores 30000 and 512000, with 0
     * passed to IntParser as the fallback for each value.
     */
    private boolean saveExcludeFilters() {
        if (TextUtils.isEmpty(excludeDurationEdit.getEditableText())) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return false;
        }
        if (TextUtils.isEmpty(excludeSizeEdit.getEditableText())) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return false;
        }
        int duration = IntParser.parseInt(EditTextUtil.getText(excludeDurationEdit, false), 0);
        MusicPreferences.getInstance().setExcludeMusicDuration(duration * 1000);
        int size = IntParser.parseInt(EditTextUtil.getText(excludeSizeEdit, false), 0);
        MusicPreferences.getInstance().setExcludeMusicSize(size * 1024);
        return true;
    }

    /**
     * The count both picks the plural form and fills the format argument, so a count of 1 gives
     * the singular string with 1 inserted.
     */
    private String formatCount(int resId, int count) {
        return getResources().getQuantityString(resId, count, count);
    }

    /**
     * Only a ScanReport fills the three lines from its total, added and filtered counts; any other
     * value, including null, blanks all three.
     */
    private void showScanReport(Object data) {
        TextView scanRreport0 = findViewById(R.id.scan_report_songs);
        TextView scanRreport1 = findViewById(R.id.scan_report_added);
        TextView scanRreport2 = findViewById(R.id.scan_report_filtered);
        if (data instanceof ScanReport) {
            ScanReport report = (ScanReport) data;
            scanRreport0.setText(getString(R.string.scan_result, formatCount(R.plurals.plurals_song, report.totalCount)));
            scanRreport1.setText(getString(R.string.scan_result_1, formatCount(R.plurals.plurals_song, report.addedCount)));
            scanRreport2.setText(getString(R.string.scan_result_2, formatCount(R.plurals.plurals_song, report.filteredCount)));
        } else {
            scanRreport0.setText("");
            scanRreport1.setText("");
            scanRreport2.setText("");
        }
    }

    /**
     * Hands executeTask its own copy of the scan paths; loadInBackground receives that list and
     * onDataLoaded receives the query result.
     */
    private void updateScannedList() {
        ArrayList<String> list = ScanManager.getInstance().getScanPaths();
        executeTask(new ArrayList<>(list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    /**
     * Resets the manager before the activity exists, so the first state replayed in initView comes
     * from a fresh manager. With requestAd, the start happens in the ad helper's callback rather
     * than immediately.
     */
    public static void open2(Activity activity, boolean requestAd) {
        opened = true;
        ScanManager.getInstance().reset();
        if (requestAd) {
            AdHelper.showFeatureAdWithCallback(activity, true, () -> AndroidUtil.start(activity, ScanMusicActivity.class));
        } else {
            AndroidUtil.start(activity, ScanMusicActivity.class);
        }
    }

    /**
     * Skips setDisplayedChild when the requested page is already showing.
     */
    private void showFlipperChild(int i) {
        if (viewFlipper.getDisplayedChild() != i) {
            viewFlipper.setDisplayedChild(i);
        }
    }

    /**
     * Called by ScanManager as a listener and once directly from initView to replay the current
     * state. The settings item is shown only in states 0 and 4, the same states onMenuItemClick
     * accepts.
     */
    @Override
    public void onScanStateChanged(int state, Object params) {
        if (settingMenuItem != null) {
            settingMenuItem.setVisible(state == 0 || state == 4);
        }
        switch (state) {
            case 1:// 扫描文件
                // The check keeps repeated progress callbacks from restarting the looping
                // animation.
                if (!progressAnimation.isAnimating()) {
                    progressAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    progressAnimation.playAnimation();
                }
                showFlipperChild(1);
                progressBar.setVisibility(View.GONE);
                if (params != null) {
                    pathText.setText(params.toString());
                }
                startStopButton.setText(R.string.scan_stop);
                break;
            case 2: // 文件扫描后解析文件
                progressAnimation.cancelAnimation();
                showFlipperChild(1);
                progressBar.setVisibility(View.VISIBLE);
                if (params != null) {
                    // In this state params must be an Integer percentage: 42 shows the parse label
                    // followed by 42% and sets the bar to 42.
                    pathText.setText(getString(R.string.parse_file) + params + "%");
                    progressBar.setProgress((Integer) params);
                } else {
                    pathText.setText("");
                }
                startStopButton.setText(R.string.scan_stop);
                break;
            case 3: // 写入数据库
                progressAnimation.cancelAnimation();
                progressBar.setVisibility(View.INVISIBLE);
                showFlipperChild(1);
                progressBar.setVisibility(View.GONE);
                pathText.setText(R.string.write_to_database);
                startStopButton.setText(R.string.scan_stop);
                break;
            case 0:// 未扫描
                progressAnimation.pauseAnimation();
                showFlipperChild(0);
                progressBar.setVisibility(View.GONE);
                pathText.setText("");
                startStopButton.setText(R.string.scan_start);
                break;
            // The flipper page is not changed here; page 2 is shown by onDataLoaded once the
            // library query started by updateScannedList returns.
            case 4: // 扫描完成
                progressAnimation.cancelAnimation();
                progressBar.setVisibility(View.GONE);
                showScanReport(params);
                startStopButton.setText(R.string.scan_end);
                updateScannedList();
                break;
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        updateScannedList();
    }

    @Override
    protected Object loadInBackground(Object param) {
        List<String> dirs = (List<String>) param;
        return ScanManager.getInstance().queryLibraryInfo(dirs);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        boolean updateDelete = false;
        ScanResult scanResult = (ScanResult) result;
        String info = getString(R.string.songs) + ": " + scanResult.songCount +
                "  " + getString(R.string.albums) + ": " + scanResult.albumCount +
                "  " + getString(R.string.artists) + ": " + scanResult.artistCount;
        libraryInfoText.setText(info);
        if (ScanManager.getInstance().getState() == 4) {
            if (scanResult.deletedCount > 0) {
                updateDelete = true;
            }
            ViewUtil.setVisible(findViewById(R.id.scan_delete_parent), !updateDelete);
            if (updateDelete) {
                ((TextView) findViewById(R.id.scan_delete_details)).setText(getString(R.string.scan_result_3, formatCount(R.plurals.plurals_song, scanResult.deletedCount)));
            }

            boolean updateHidden = false;
            if (scanResult.hiddenCount > 0) {
                updateHidden = true;
            }
            ViewUtil.setVisible(findViewById(R.id.scan_hide_parent), !updateHidden);
            showFlipperChild(2);
        }
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        if ("themeStrokeButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(1000, DensityUtil.dp2px(view.getContext(), 1.5f), skinTheme.getKey(), skinTheme.getPressedColor()));
            ((TextView) view).setTextColor(skinTheme.getTextColor());
            return true;
        } else if ("MusicScanProgressView".equals(tag)) {
            ((MusicScanRadarView) view).setColor(skinTheme.getKey());
            return true;
        } else if ("progressBar".equals(tag)) {
            // The track uses the text color at alpha 0x4d, which is 77 of 255 or about 30 percent
            // opacity, under a bar in the theme key color that is 8dp high.
            int height = DensityUtil.dp2px(this, 8.0f);
            ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(
                    ColorUtils.setAlphaComponent(skinTheme.getTextColor(), 0x4d),
                    skinTheme.getKey(), height));
            return true;
        } else if ("underLine".equals(tag)) {
            view.setBackgroundColor(skinTheme.getTextColor());
            return true;
        } else if ("lineBackground".equals(tag)) {
            ViewUtil.setBackgroundTint(view, skinTheme.getKey());
            return true;
        } else if ("themeColor".equals(tag)) {
            // Text gets the key color and images a key-color tint, while the background is always
            // tinted with the text color.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getKey());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getKey()));
            }
            ViewUtil.setBackgroundTint(view, skinTheme.getTextColor());
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    /**
     * Stops the scan before ending the activity, so the manager does not keep running for a closed
     * screen.
     */
    public void stopAndClose() {
        ScanManager.getInstance().stopScan();
        AndroidUtil.end(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // select folder
            ArrayList<String> dirs = data == null ? null : data.getStringArrayListExtra("selectPaths");
            ScanManager.getInstance().startScan(dirs);
            updateScannedList();
        }
    }

    @Override
    public void onBackPressed() {
        if (ScanManager.getInstance().isScanning()) {
            CommonDialog.newInstanceForMode(5).show(getSupportFragmentManager(), "");
        } else {
            saveExcludeFilters();
            AndroidUtil.end(this);
        }
    }

    /**
     * Flips the view's selected state and stores it. Any view other than the first two checkbox
     * ids updates the ringtone preference.
     */
    public void onCheckedChanged(View child) {
        boolean selected = !child.isSelected();
        child.setSelected(selected);
        if (child.getId() == R.id.scan_checkbox) {
            MusicPreferences.getInstance().setIgnore60secondsMusic(selected);
        } else if (child.getId() == R.id.scan_checkbox2) {
            MusicPreferences.getInstance().setIgnore50KMusic(selected);
        } else {
            MusicPreferences.getInstance().setIgnoreRingtone(selected);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_start_stop) {
            switch (ScanManager.getInstance().getState()) {
                case 0:
                    if (saveExcludeFilters()) {
                        ScanManager.getInstance().startScan(null);
                    }
                    break;
                case 4:
                    onBackPressed();
                    break;
                default:
                    ScanManager.getInstance().stopScan();
                    break;
            }
        } else if (id == R.id.scan_delete_parent) {
            ActivityDeletedMusic.start(this);
        } else if (id == R.id.scan_hide_click_parent) {
            ActivityHiddenFolders.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        ScanManager.getInstance().getListeners().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            if (ScanManager.getInstance().getState() == 0 || ScanManager.getInstance().getState() == 4)
                ScanSettingActivity.start(this, ScanManager.getInstance().getScanPaths(), 1);
        }
        return true;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // In debug builds, a fresh launch that did not go through open2 fails immediately. A
        // recreated activity with saved state is let through.
        if (AppConfig.DEBUG && savedInstanceState == null && !opened) {
            throw new IllegalStateException("ScanMusicActivity can only be opened by open() method");
        }
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_library);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_scan_menu);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarUtils.applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        settingMenuItem = toolbar.getMenu().findItem(R.id.menu_setting);

        libraryInfoText = findViewById(R.id.scan_library_info);
        // body
        viewFlipper = findViewById(R.id.scan_view_flipper);
        // Pins the flipper to the height first laid out, so switching between pages of different
        // sizes does not resize it.
        ViewUtil.runOnLayout(viewFlipper, () -> {
            ViewGroup.LayoutParams layoutParams = viewFlipper.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = viewFlipper.getHeight();
                viewFlipper.setLayoutParams(layoutParams);
            }
        });

        pathText = findViewById(R.id.scan_path);
        // Lets any links in the path text respond to taps.
        pathText.setMovementMethod(LinkMovementMethod.getInstance());
        startStopButton = findViewById(R.id.scan_start_stop);
        startStopButton.setOnClickListener(this);

        progressAnimation = findViewById(R.id.music_scan_progress);
        progressBar = findViewById(R.id.scan_progress);
        // Disabled because the bar only reports parsing progress and must not be dragged.
        progressBar.setEnabled(false);
        progressBar.setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.scan_hide_click_parent).setOnClickListener(this);
        contentView.findViewById(R.id.scan_delete_parent).setOnClickListener(this);

        excludeDurationEdit = findViewById(R.id.excludeDurationEditText);
        excludeSizeEdit = findViewById(R.id.excludeSizeEditText);
        findViewById(R.id.scan_checkbox).setSelected(MusicPreferences.getInstance().isIgnore60secondsMusic());
        // Preferences hold milliseconds and bytes, so they are divided back to seconds and
        // kilo-units to mirror saveExcludeFilters. The three-character limit caps input at 999.
        int duration = MusicPreferences.getInstance().getExcludeMusicDuration() / 1000;
        excludeDurationEdit.setText(String.valueOf(duration));
        EditTextUtil.setMaxLength(excludeDurationEdit, 3);
        findViewById(R.id.scan_checkbox2).setSelected(MusicPreferences.getInstance().isIgnore50KMusic());
        int size = MusicPreferences.getInstance().getExcludeMusicSize() / 1024;
        excludeSizeEdit.setText(String.valueOf(size));
        EditTextUtil.setMaxLength(excludeSizeEdit, 3);
        findViewById(R.id.scan_checkbox3).setSelected(MusicPreferences.getInstance().isIgnoreRingtone());

        // Registering and then replaying the current state and data makes a scan that is already
        // running show correctly when the screen opens or is recreated.
        ScanManager.getInstance().getListeners().register(this);
        onScanStateChanged(ScanManager.getInstance().getState(), ScanManager.getInstance().getStateData());
        onDataChanged();
        if (savedInstanceState == null) {
            AdHelper.prepareAds(this);
        }
        // Once the animation loads, every layer (key path "**") is tinted with the theme key
        // color. The theme is read at load time, so later theme changes do not reach this
        // callback.
        progressAnimation.addLottieOnCompositionLoadedListener(composition -> {
            SkinTheme currentSkin = ThemeManager.getInstance().getCurrentTheme();
            progressAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback() {
                @Override
                public ColorFilter getValue(LottieFrameInfo frameInfo) {
                    return new PorterDuffColorFilter(currentSkin.getKey(), PorterDuff.Mode.SRC_ATOP);
                }
            });
        });

    }
}
