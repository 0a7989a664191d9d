/*
 * Shows a preference row that turns desktop lyrics on and off and includes a lock toggle. Clicks
 * do not change the row directly. They ask DeskLrcSettings to change, and the row is redrawn when
 * that change comes back through the listener it registers while attached. Turning lyrics on needs
 * the floating-window permission. Without it, the row requests the permission instead of enabling
 * lyrics.
 */
package com.prisario.music.view;

import app.color.MusicPreferences;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import lrc.DeskLrcSettings;

import util.DensityUtil;

import permission.FloatWindowPermission;

public class PreferenceDeskLrcItemView extends ConstraintLayout implements View.OnClickListener, DeskLrcSettings.DeskLrcChangeListener {
    private ImageView lockView;
    private ImageView checkBox;
    private TextView summaryView;

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_desk_lrc_item, this);
        // 12 dp of vertical padding is converted to pixels for the current density.
        int vertical = DensityUtil.dp2px(context, 12.0F);
        setPadding(0, vertical, 0, vertical);
        lockView = (ImageView) findViewById(R.id.desk_lrc_lock);
        checkBox = (ImageView) findViewById(com.google.android.material.R.id.checkbox);
        summaryView = (TextView) findViewById(R.id.summary);
        lockView.setOnClickListener(this);
        setOnClickListener(this);
        // Initial state is read from stored preferences, because listener callbacks only report
        // later changes.
        lockView.setSelected(MusicPreferences.getInstance().isDeskLrcLock());
        setLrcViewShowState(MusicPreferences.getInstance().isShowDesktopLyrics());
    }

    /**
     * The lock is shown only while lyrics are on; the checkbox's selected state carries the on/off
     * value.
     */
    private void setLrcViewShowState(boolean show) {
        if (show) {
            checkBox.setSelected(true);
            lockView.setVisibility(VISIBLE);
            summaryView.setVisibility(GONE);
        } else {
            checkBox.setSelected(false);
            lockView.setVisibility(GONE);
            summaryView.setVisibility(GONE);
        }
    }

    /**
     * Turns stored lyrics off when the permission has been withdrawn, for example after the user
     * returns from system settings.
     */
    public void disableLrcWithoutPermission() {
        if (MusicPreferences.getInstance().isShowDesktopLyrics() && !FloatWindowPermission.hasPermission(getContext())) {
            DeskLrcSettings.getInstance().setShowDesktopLyrics(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            DeskLrcSettings.getInstance().addListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The lock icon has its own id; any other click, which means the row itself, toggles
        // lyrics on or off.
        if (v.getId() == R.id.desk_lrc_lock) {
            DeskLrcSettings.getInstance().toggleLock();
        } else {
            if (!checkBox.isSelected()) {
                if (!FloatWindowPermission.hasPermission(getContext())) {
                    // The context must be an Activity for this cast. Lyrics stay off here; 20 is
                    // the request code passed on for the permission result.
                    FloatWindowPermission.requestPermission((Activity) getContext(), getResources().getString(R.string.float_window_permission_tip), 20);
                } else {
                    DeskLrcSettings.getInstance().setShowDesktopLyrics(true);
                }
            } else {
                DeskLrcSettings.getInstance().setShowDesktopLyrics(false);
            }
        }
    }

    @Override
    public void onDeskLrcEnabledChanged(boolean isShow) {
        setLrcViewShowState(isShow);
    }

    @Override
    public void onDeskLrcLockChanged(boolean isLock) {
        lockView.setSelected(isLock);
    }

    @Override
    protected void onDetachedFromWindow() {
        DeskLrcSettings.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

}
