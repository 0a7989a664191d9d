/*
 * Settings screen for lyrics shown over the status bar. It reads the shared StatusLyricConfig from
 * the StatusLyricManager singleton to fill its switches, list dialogs, five seek bars and color
 * strip, and it writes each user change back through that manager's setters. Enabling needs the
 * float window permission. The enable click requests it with code 12305, onRestart turns the
 * feature on once that code reports a grant, and onResume turns it off again if the permission is
 * gone. applyLyricEnabled keeps the dependent controls and the reset menu in step with the enabled
 * flag, and refreshViews re-reads the config after a reset.
 */
package com.prisario.music.activity;

import app.color.ThemedDialogs;
import app.color.ToolbarUtils;

import dialog.ListDialogUtil;
import dialog.DialogHelper;
import dialog.DialogUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.ColorAdapter;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import com.prisario.music.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;

import u6.StatusLyricConfig;
import u6.StatusLyricManager;

import util.ArrayUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import permission.FloatWindowPermission;
import permission.PermissionDialogs;

/**
 * Acts as the listener for all five seek bars and tells them apart by reference in
 * onProgressChanged.
 */
public class ActivityStatusBarLyrics extends BaseActivity implements com.prisario.music.view.SeekBar.OnSeekBarChangeListener {

    private Toolbar toolbar;
    private ScrollView scrollView;
    private PreferenceItemView enablePref;
    private ViewGroup lyricGroup1, lyricGroup2, lyricGroup3;
    /**
     * Obtained once in initView and read again after manager calls; the clickable toggle relies on
     * setClickable being reflected here, since it re-reads isClickable right after the call.
     */
    private StatusLyricConfig lyricConfig;
    private PreferenceItemView clickablePref, gravityPref, contentPref;
    private SeekBar xSeekBar, ySeekBar, widthSeekBar, fontSizeSeekBar, alphaSeekBar;
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    /**
     * Kept as a field so refreshViews can scroll the strip to the selected color.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Choices for the color strip. Index 0 is overwritten with the current theme color each time
     * initView runs, and because the array is public and static, every other reader sees that
     * change.
     */
    public static final int[] LYRIC_COLORS = {0xFF0000FF, 0xFF00C535, 0xFF026FC4, 0xFF3E6BFF, 0xFF9153FF, 0xFFE9A900, 0xFFF33A00,
            0xFFFF1181, 0xFFE30000, 0xFF000000};

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityStatusBarLyrics.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> ActivityStatusBarLyrics.this.onBackPressed());
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_reset) {
                showResetDialog();
            }
            return false;
        });

        scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        lyricConfig = StatusLyricManager.getInstance().getConfig();
        lyricGroup1 = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_1);
        lyricGroup2 = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_2);
        lyricGroup3 = (ViewGroup) findViewById(R.id.preference_sbar_lyric_container_3);
        enablePref = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_enable);
        clickablePref = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_clickable);
        gravityPref = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_gravity);
        contentPref = (PreferenceItemView) findViewById(R.id.preference_sbar_lyric_content);

        // A click flips the stored flag, then shows whatever the config now holds rather than a
        // locally computed value.
        clickablePref.setSelected(lyricConfig.isClickable());
        clickablePref.setOnClickListener(v -> {
            StatusLyricManager.getInstance().setClickable(!lyricConfig.isClickable());
            clickablePref.setSelected(lyricConfig.isClickable());
        });
        // Turning off needs no check. Turning on without the float window permission only starts
        // the request and returns, leaving the flag off; onRestart completes the change when the
        // user comes back with the permission granted.
        enablePref.setOnClickListener(v -> {
            boolean isEnabled = false;
            if (!lyricConfig.isEnabled()) {
                if (!FloatWindowPermission.hasPermission(ActivityStatusBarLyrics.this)) {
                    // 12305 is the request code of the float window permission
                    FloatWindowPermission.requestPermission(ActivityStatusBarLyrics.this,
                            getResources().getString(R.string.float_window_permission_tip), 12305);
                    return;
                }
                isEnabled = true;
            }
            applyLyricEnabled(isEnabled);
            StatusLyricManager.getInstance().setEnabled(isEnabled);
        });
        clickablePref.setOnPreferenceChangedListener((view, selected) -> {
            StatusLyricManager.getInstance().setClickable(selected);
        });
        updateGravityTip(lyricConfig.getGravity());
        gravityPref.setOnClickListener(v -> showGravityDialog());

        updateContentTip(lyricConfig.getContent());
        contentPref.setOnClickListener(v -> showContentDialog());

        xSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_x_seek);
        xSeekBar.setOnSeekBarChangeListener(this);
        ySeekBar = (SeekBar) findViewById(R.id.sbar_lyric_y_seek);
        ySeekBar.setOnSeekBarChangeListener(this);
        widthSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_width_seek);
        widthSeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar = (SeekBar) findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeekBar.setOnSeekBarChangeListener(this);

        colorList = (RecyclerView) findViewById(R.id.sbar_lyric_color_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        // Set before the adapter is built so the first swatch already carries the theme color.
        LYRIC_COLORS[0] = ThemeManager.getInstance().getCurrentTheme().getColor();
        colorAdapter = new ColorAdapter(this, LYRIC_COLORS);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8), 0));
        // The adapter hands the color over as an Object, so it is cast to Integer before it is
        // stored and marked selected.
        colorAdapter.setOnColorClickListener((color, holder, position) -> {
            StatusLyricManager.getInstance().setColor((Integer) color);
            colorAdapter.setSelectedColor((Integer) color);
        });

        // Runs last because applyLyricEnabled touches the toolbar and groups, and refreshViews
        // touches the seek bars and adapter, all assigned above.
        applyLyricEnabled(lyricConfig.isEnabled());
        refreshViews();
    }

    /**
     * Updates only the UI; callers persist the flag themselves through
     * StatusLyricManager.setEnabled. In the first group every child except enablePref is toggled
     * so the switch itself stays usable, while the other two groups are toggled whole.
     */
    private void applyLyricEnabled(boolean enabled) {
        enablePref.setSelected(enabled);
        for (int i = 0; i < lyricGroup1.getChildCount(); i++) {
            View child = lyricGroup1.getChildAt(i);
            if (child == enablePref) continue;
            ViewUtil.setEnabled(child, enabled);
        }
        ViewUtil.setEnabled(lyricGroup2, enabled);
        ViewUtil.setEnabled(lyricGroup3, enabled);
        // Hides every toolbar menu item, including reset, while the feature is off.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(enabled);
        }
        // Reapplies the current theme to the toolbar when its items are shown again.
        if (enabled) {
            ToolbarUtils.applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from another screen, such as the permission page. The
        // callback for code 12305 enables the feature only on a grant and otherwise leaves it as
        // it is.
        PermissionDialogs.checkWithCallback(ActivityStatusBarLyrics.this, 12305, granted -> {
            if (granted) {
                applyLyricEnabled(true);
                StatusLyricManager.getInstance().setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onRestart and catches a permission revoked while the screen was away, so the
        // stored flag is not left on without the permission it needs.
        if (lyricConfig.isEnabled() && !FloatWindowPermission.hasPermission(this)) {
            applyLyricEnabled(false);
            StatusLyricManager.getInstance().setEnabled(false);
        }
    }

    private void updateContentTip(int content) {
        // Content code 0 shows the lyric tip, and any other value shows the title tip.
        contentPref.setTips(content == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
    }

    private void showContentDialog() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.sbar_lyric_content_title));
        data.add(getString(R.string.sbar_lyric_content_lyric));
        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(this);
        builder.title = getString(R.string.sbar_lyric_content);
        builder.items = data;
        // The list order is title then lyric, so the check mark and the click both invert the
        // content code. With content 0 the checked index is 1, tapping position 1 stores 0 again,
        // and tapping position 0 stores 1.
        builder.checkedIndex = lyricConfig.getContent() == 0 ? 1 : 0;
        builder.itemClickListener = (parent, view, position, id) -> {
            DialogHelper.dismiss();
            int content = position == 1 ? 0 : 1;
            StatusLyricManager.getInstance().setContent(content);
            updateContentTip(content);
        };
        ListDialogUtil.showList(ActivityStatusBarLyrics.this, builder);
    }

    private void updateGravityTip(int gravity) {
        // Only an exact Gravity.CENTER counts as center; any other value, including the
        // CENTER_VERTICAL | START value the dialog stores for left, shows the left tip.
        gravityPref.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
    }

    private void showGravityDialog() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.sbar_lyric_gravity_left));
        data.add(getString(R.string.sbar_lyric_gravity_center));
        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(this);
        builder.title = getString(R.string.sbar_lyric_gravity);
        builder.items = data;
        builder.checkedIndex = lyricConfig.getGravity() == Gravity.CENTER ? 1 : 0;
        builder.itemClickListener = (parent, view, position, id) -> {
            DialogHelper.dismiss();
            // Position 0 is left, stored as vertically centered and start-aligned; position 1
            // stores Gravity.CENTER.
            int gravity = position == 0 ? Gravity.CENTER_VERTICAL | Gravity.START : Gravity.CENTER;
            StatusLyricManager.getInstance().setGravity(gravity);
            updateGravityTip(gravity);
        };
        ListDialogUtil.showList(ActivityStatusBarLyrics.this, builder);
    }
    /**
     * Maps each stored fraction to progress by multiplying by the bar's max and truncating; with a
     * max of 100, an x of 0.505 becomes 50. It then marks the stored color as selected and, when
     * that color is in LYRIC_COLORS, scrolls it to the start of the strip.
     */
    private void refreshViews() {
        xSeekBar.setProgress((int) (lyricConfig.getX() * xSeekBar.getMax()));
        ySeekBar.setProgress((int) (lyricConfig.getY() * ySeekBar.getMax()));
        widthSeekBar.setProgress((int) (lyricConfig.getWidth() * widthSeekBar.getMax()));
        fontSizeSeekBar.setProgress((int) (lyricConfig.getFontSize() * fontSizeSeekBar.getMax()));
        alphaSeekBar.setProgress((int) (lyricConfig.getAlpha() * alphaSeekBar.getMax()));
        colorAdapter.setSelectedColor(lyricConfig.getColor());
        final int position = ArrayUtil.indexOf(LYRIC_COLORS, lyricConfig.getColor());
        // A negative index means the stored color is not in the array, and the strip then stays
        // where it is.
        if (position >= 0) {
            // Posted so the scroll runs after the list has been laid out.
            colorList.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }

    private void showResetDialog() {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
        builder.title = getString(R.string.sbar_lyric_reset);
        builder.message = getString(R.string.sbar_lyric_reset_msg);
        builder.positiveText = getString(R.string.confirm);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss();
            // reset changes the shared config, so the views are re-read from it instead of being
            // set to fixed values here.
            StatusLyricManager.getInstance().reset();
            refreshViews();
        };
        DialogUtil.show(this, builder);
    }

    // on seek bar listener start --------------------------
    @Override
    public void onStartTrackingTouch(com.prisario.music.view.SeekBar seekBar) {
        // Stops the enclosing scroll view from taking the touch while a bar is dragged;
        // onStopTrackingTouch releases it again.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(com.prisario.music.view.SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(com.prisario.music.view.SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as from the user are written. The stored value is progress over
        // max, so 30 of 100 gives 0.3, the inverse of the mapping in refreshViews.
        if (fromUser) {
            float fraction = ((float) progress) / seekBar.getMax();
            if (seekBar == xSeekBar) {
                StatusLyricManager.getInstance().setX(fraction);
            } else if (seekBar == ySeekBar) {
                StatusLyricManager.getInstance().setY(fraction);
            } else if (seekBar == widthSeekBar) {
                StatusLyricManager.getInstance().setWidth(fraction);
            } else if (seekBar == fontSizeSeekBar) {
                StatusLyricManager.getInstance().setFontSize(fraction);
            } else if (seekBar == alphaSeekBar) {
                StatusLyricManager.getInstance().setAlpha(fraction);
            }
        }
    }
    // on seek bar listener end --------------------------

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object attr, View view) {
        // Handles three skin attributes here and returns true for each of them; any other
        // attribute goes to the base class. Each color chosen below depends on whether the theme
        // is customizable.
        if ("seekBar".equals(attr)) {
            // The bar height of 3dp is converted to pixels for the progress drawable built below.
            final int maxHeight = DensityUtil.dp2px(view.getContext(), 3);
            final int progressColor = skinTheme.getColor();
            final int progressMax = skinTheme.isCustomizable() ? 0x1A000000 : 0x26FFFFFF;
            com.prisario.music.view.SeekBar seekBar = (com.prisario.music.view.SeekBar) view;
            seekBar.setThumbColor(progressColor);
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(progressMax, progressColor, maxHeight));
            return true;
        } else if ("settingContent".equals(attr)) {
            if (skinTheme.isCustomizable()) {
                view.setBackgroundColor(0xFFF5F5F5);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
        } else if ("settingGroup".equals(attr)) {
            int pressColor = skinTheme.isCustomizable() ? 0xFFFFFFFF : 0x0FFFFFFF;
            // Setting groups get a background with 6dp corners, and its color is chosen by
            // isCustomizable.
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 6), pressColor));
            return true;
        }
        return super.applyTheme(skinTheme, attr, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // restore the y progress from the config
        if (ySeekBar != null) {
            ySeekBar.setProgress((int) (lyricConfig.getY() * ySeekBar.getMax()));
        }
    }
}
