/*
 * Shows a warning screen before drive mode. Confirming clears the drive-warning preference so
 * later drive-mode starts skip this screen, closes it and opens drive mode; cancelling just goes
 * back. The buttons are styled in code with 100 dp corners: an outlined translucent cancel button
 * and a confirm button filled with the theme's key color.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drive_warning_confirm:
                // The flag is cleared before drive mode starts, so ActivityDriveMode.start sends
                // the user straight to drive mode from then on.
                MusicPreferences.getInstance().setDriveWarning(false);
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        TextView btnCancel = rootView.findViewById(R.id.drive_warning_cancel);
        TextView btnConfirm = rootView.findViewById(R.id.drive_warning_confirm);
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getKey();
        int radius = DensityUtil.dp2px(this, 100);
        // The 100 dp radius rounds both buttons into pills. Cancel gets a 2 dp translucent
        // outline, and confirm is filled with the theme key color.
        ViewUtil.setBackground(btnCancel, DrawableUtil.createStrokeDrawable(radius, DensityUtil.dp2px(this, 2), 0x99ffffff, 0x33ffffff));
        ViewUtil.setBackground(btnConfirm, DrawableUtil.createSelector(accentColor, 0x33ffffff, radius));
        btnCancel.setTextColor(0x99ffffff);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }
}
