/*
 * Lets the user set the replay gain preamp on a seek bar whose progress 0 to 30 stands for -15 to
 * +15 dB, with the value shown in a text as the bar moves. The bar starts from the stored preamp
 * rounded to a whole dB. OK stores the value in the preferences and hands it to the playing state;
 * reset only moves the bar back to 0 dB and saves nothing.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.volume.VolumeState;
import app.color.MusicPreferences;
import app.dialog3.BaseCommonDialog;

import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import util.DrawableUtil;

/** Sets the replay gain preamp, -15 to +15 dB, added to the gain of the track's tags. */
public class ReplayGainDialog extends BaseCommonDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Progress is offset by RANGE: progress 0 means -15 dB, 15 means 0 dB and 30, the bar's max,
     * means +15 dB.
     */
    private static final int RANGE = 15;

    private TextView numberText;
    private SeekBar seekBar;

    public static ReplayGainDialog getInstance() {
        return new ReplayGainDialog();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Shows the dB value, not the raw progress: progress 12 is shown as -3.
        numberText.setText(getString(R.string.replay_gain_preamp_db, progress - RANGE));
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogSeekBar".equals(tag)) {
            SeekBar bar = (SeekBar) view;
            bar.setThumbColor(theme.getKey());
            bar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getItemTextDisableColor(), theme.getKey(), 4));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // For example, progress 20 gives a preamp of 5 dB.
            float preamp = seekBar.getProgress() - RANGE;
            MusicPreferences.getInstance().putFloat(VolumeState.KEY_PREAMP, preamp);
            // The preamp is stored first, then a callback that sets it on the VolumeState it is
            // given goes to the controller.
            AudioController.getInstance().playWithCallback(state -> ((VolumeState) state).setReplayGainPreamp(preamp), false);
            dismiss();
        } else if (view.getId() == R.id.dialog_button_reset) {
            // Moves the bar to progress 15, which is 0 dB; nothing is stored until OK.
            seekBar.setProgress(RANGE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_replay_gain, null);
        numberText = inflate.findViewById(R.id.replay_gain_preamp_number);
        seekBar = inflate.findViewById(R.id.replay_gain_preamp_seek);
        seekBar.setMax(RANGE * 2);
        seekBar.setOnSeekBarChangeListener(this);
        // A stored 2.6 dB rounds to 3 and becomes progress 18; the listener is attached before
        // this call.
        seekBar.setProgress(Math.round(MusicPreferences.getInstance().getFloat(VolumeState.KEY_PREAMP, 0.0f)) + RANGE, false);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return inflate;
    }
}
