/*
 * Lets the user pick a shake sensitivity on a seek bar and stores it as the fraction progress /
 * max. The label shows progress + 1, so progress 0 reads as 1. Minus and plus step by one within 0
 * and max, and reset jumps to half. Only OK saves the level, updates ShakeDetector and notifies
 * the activity before closing.
 */
package app.dialog2;

import app.color.MusicPreferences;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.ShakeDetector;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import app.dialog3.BaseCommonDialog;

import util.DrawableUtil;
import util.ViewUtil;

public class ShakeLevelDialog extends BaseCommonDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Its text is set only in onProgressChanged.
     */
    private TextView numberText;
    private SeekBar seekBar;

    // Passed to the activity after the shake level has been changed.
    public static class ShakeLevelRefresh {
    }

    private void applyShakeLevel(float value) {
        // The level is saved first, then applied to the detector, and then the activity receives a
        // ShakeLevelRefresh.
        MusicPreferences.getInstance().setShakeLevel(value);
        ShakeDetector.getInstance().setSensitivity(value);
        ((BaseActivity) activity).onEventReceived(new ShakeLevelRefresh());
    }

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // For example, progress 4 shows "5".
        numberText.setText(String.valueOf(progress + 1));
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                // getKey supplies the colour for this icon tint and for the seek bar's thumb and
                // progress below.
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getKey()));
                ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(0, theme.getPressedColor()));
            }
            return true;
        }
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar bar = (SeekBar) view;
                bar.setThumbColor(theme.getKey());
                bar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getItemTextDisableColor(), theme.getKey(), 4));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                // For example, with max 10, progress 7 saves 0.7. Closing without OK leaves the
                // stored level unchanged.
                applyShakeLevel(((float) seekBar.getProgress()) / ((float) seekBar.getMax()));
                dismiss();
                return;
            case R.id.dialog_button_reset:
                // The int cast truncates, so an odd max such as 9 resets to 4.
                seekBar.setProgress((int) (((float) seekBar.getMax()) * 0.5f), false);
                return;
            case R.id.shake_level_minus:
                // Clamped, so taps at either end leave the progress unchanged.
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1), false);
                return;
            case R.id.shake_level_plus:
                seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1), false);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_shake_level, null);
        numberText = inflate.findViewById(R.id.shake_level_number);
        seekBar = inflate.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // The stored fraction is scaled back to a step and truncated, so 0.55 with max 10 gives 5.
        // The listener is attached first because onProgressChanged is what fills the number label.
        seekBar.setProgress((int) (MusicPreferences.getInstance().getShakeLevel() * ((float) seekBar.getMax())), false);
        inflate.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        inflate.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return inflate;
    }
}
