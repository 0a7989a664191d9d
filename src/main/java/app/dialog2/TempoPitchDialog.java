/*
 * Lets the user set playback pitch and speed with two seek bars, four speed presets and two reset
 * buttons. Bar positions are turned into fractions (progress divided by max) and passed through
 * EffectMath conversions to AudioController. EffectParams arriving through onEventReceived,
 * including the ones loaded while the view is built, move the bars and the preset highlight back
 * into line with current state. Bars the user is currently pressing are skipped. Only changes
 * flagged as from the user are sent to AudioController, so syncing the bars does not echo back
 * into the controller.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.EffectMath;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import base.BaseDataDialog;

import util.FloatUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ColorUtil;

import selector.SpeedSelector;

public class TempoPitchDialog extends BaseDataDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private TextView pitchText;
    private TextView speedText;
    private SeekBar pitchSeek;
    private SeekBar speedSeek;
    private SpeedSelector speedSelector;

    public static TempoPitchDialog newInstance() {
        return new TempoPitchDialog();
    }

    // Maps a speed seek position to the matching preset button, or -1 when none matches.
    private int speedToIndex(float speed) {
        // Fractions are compared with FloatUtil.isEqual rather than ==. For example, 15/20 = 0.75
        // maps to index 2, 10/20 = 0.5 maps to index 1, and 9/20 = 0.45 maps to -1.
        if (FloatUtil.isEqual(speed, 0.0f)) {
            return 0;
        }
        if (FloatUtil.isEqual(speed, 0.5f)) {
            return 1;
        }
        if (FloatUtil.isEqual(speed, 0.75f)) {
            return 2;
        }
        if (FloatUtil.isEqual(speed, 1.0f)) {
            return 3;
        }
        return -1;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        this.speedSelector = new SpeedSelector();
        this.speedSelector.bindViews(view, R.id.popup_text_speed_1, R.id.popup_text_speed_2, R.id.popup_text_speed_3, R.id.popup_text_speed_4);
        // The inverse of speedToIndex: index 0 gives 0.0, 2 gives 0.75 and 3 gives 1.0, while 1
        // and any other index give 0.5. The bar is then placed at max × value, for example 20 ×
        // 0.75 = 15.
        this.speedSelector.setOnSelectListener((itemView, index) -> {
            float value;
            if (index == 0) {
                value = 0.0f;
            } else if (index == 2) {
                value = 0.75f;
            } else if (index == 3) {
                value = 1.0f;
            } else {
                value = 0.5f;
            }
            this.speedSeek.setProgress((int) (this.speedSeek.getMax() * value));
            // The speed is applied here directly rather than through the bar listener, using the
            // same progressToSpeed conversion as a drag.
            AudioController.getInstance().setSpeed(EffectMath.progressToSpeed(value), true);
            return true;
        });
        this.pitchText = (TextView) view.findViewById(R.id.popup_text_pitch);
        this.speedText = (TextView) view.findViewById(R.id.popup_text_speed);
        this.pitchSeek = (SeekBar) view.findViewById(R.id.popup_seek_pitch);
        // Pitch has 24 steps, so the fraction moves in 1/24 steps; for example, position 6 gives
        // 0.25.
        this.pitchSeek.setMax(24);
        this.pitchSeek.setOnSeekBarChangeListener(this);
        this.speedSeek = (SeekBar) view.findViewById(R.id.popup_seek_speed);
        // Speed has 20 steps of 0.05 each, so the 0.5, 0.75 and 1.0 presets land exactly on
        // positions 10, 15 and 20.
        this.speedSeek.setMax(20);
        this.speedSeek.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        // Must run after the bars and the selector exist, since onEventReceived uses all three to
        // apply the saved parameters.
        onEventReceived(EffectMath.loadEffectParams());
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch is disallowed through the base class while a bar is dragged and allowed again on
        // release.
        requestDisallowTouch(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        requestDisallowTouch(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: speed position 15 of 20 gives 0.75, which EffectMath formats for the label and
        // converts for the controller.
        float value = (float) progress / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            this.pitchText.setText(((BMusicActivity) this.activity).getString(R.string.equalizer_pitch) + ": " + EffectMath.formatPitch(value));
            // Changes not made by the user, such as those from onEventReceived, only refresh the
            // label.
            if (fromUser) {
                AudioController.getInstance().setPitch(EffectMath.progressToRatio(value), true);
                return;
            }
            return;
        }
        this.speedText.setText(((BMusicActivity) this.activity).getString(R.string.equalizer_speed) + ": " + EffectMath.formatSpeed(value) + " x");
        if (fromUser) {
            // A drag to a position that matches no preset passes -1 to the selector.
            this.speedSelector.setSelectedIndex(speedToIndex(value));
            AudioController.getInstance().setSpeed(EffectMath.progressToSpeed(value), true);
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // The view is cast without a type check, so this tag must only be placed on SeekBar views.
        if ("seekBar".equals(tag)) {
            ((SeekBar) view).setThumbColor(theme.getKey());
            return true;
        } else if ("speedItemText".equals(tag)) {
            int pressedColor;
            ((TextView) view).setTextColor(-1);
            int backgroundColor = theme.isCustomizable() ? 218103808 : 234881023;
            if (theme.isCustomizable()) {
                pressedColor = 637534208;
            } else {
                pressedColor = 872415231;
            }
            float radius = DensityUtil.dp2px(view.getContext(), 6.0f);
            // Two selectors share the pressed colour and a 6 dp radius, one using the neutral
            // background and one using the theme key; ColorUtil.createSelectorDrawable combines
            // them into one background.
            view.setBackground(ColorUtil.createSelectorDrawable(DrawableUtil.createSelector(backgroundColor, pressedColor, radius), DrawableUtil.createSelector(theme.getKey(), pressedColor, radius), null));
            return true;
        } else if ("speedItemDes".equals(tag)) {
            ((TextView) view).setTextColor(theme.isCustomizable() ? 1291845632 : 1728053247);
            return true;
        } else {
            return super.applyTheme(theme, tag, view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_refresh_pitch:
                // Resets send 1.0 straight to the controller without EffectMath conversion and do
                // not move the bars here.
                AudioController.getInstance().setPitch(1.0f, true);
                return;
            case R.id.popup_refresh_speed:
                AudioController.getInstance().setSpeed(1.0f, true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onEventReceived(Object param) {
        super.onEventReceived(param);
        if (param instanceof EffectMath.EffectParams) {
            EffectMath.EffectParams params = (EffectMath.EffectParams) param;
            // Skipping a pressed bar stops an incoming event from yanking it from under the user's
            // finger. Example: speed 0.75 × 20 rounds to position 15, and preset index 2 is
            // highlighted.
            if (params.isSpeedEnabled() && !this.speedSeek.isPressed()) {
                this.speedSeek.setProgress(Math.round(params.getSpeed() * this.speedSeek.getMax()));
                this.speedSelector.setSelectedIndex(speedToIndex(params.getSpeed()));
            }
            if (params.isPitchEnabled() && !this.pitchSeek.isPressed()) {
                // The pitch fraction maps back the same way; for example, 0.5 × 24 gives position
                // 12.
                this.pitchSeek.setProgress(Math.round(params.getPitch() * this.pitchSeek.getMax()));
            }
        }
    }
}
