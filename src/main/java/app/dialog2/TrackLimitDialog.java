/*
 * Lets the user pick a track limit on a seek bar where each step of progress adds 50 songs:
 * progress 0 is 50 and progress 19 is 1000. The bar starts from TrackLimit's current limit, and
 * the chosen number is shown as the bar moves. OK stores the limit and then posts a
 * TrackLimit.ChangeEvent through the controller; reset only moves the bar to the default limit and
 * saves nothing.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.dialog3.BaseCommonDialog;
import app.playlist.TrackLimit;

import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import util.DrawableUtil;

/** Picks how many songs the recently added / played and most played lists hold, in steps of 50. */
public class TrackLimitDialog extends BaseCommonDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int STEP = 50;
    private static final int MAX_LIMIT = 1000;

    private TextView numberText;
    private SeekBar seekBar;

    public static TrackLimitDialog getInstance() {
        return new TrackLimitDialog();
    }

    /**
     * Whole steps minus one, since progress 0 already means 50: 1000 gives 19, 120 gives 1 (shown
     * as 100), and anything below 100 gives 0.
     */
    private static int toProgress(int limit) {
        return Math.max(0, limit / STEP - 1);
    }

    /**
     * Inverse of toProgress for multiples of 50: progress 3 gives 200.
     */
    private static int toLimit(int progress) {
        return (progress + 1) * STEP;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        numberText.setText(String.valueOf(toLimit(progress)));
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
            // The new limit is stored before the change event is posted.
            TrackLimit.setLimit(toLimit(seekBar.getProgress()));
            AudioController.getInstance().notifyMessage(new TrackLimit.ChangeEvent());
            dismiss();
        } else if (view.getId() == R.id.dialog_button_reset) {
            // Saves nothing; the default only takes effect if OK is pressed next.
            seekBar.setProgress(toProgress(TrackLimit.DEFAULT_LIMIT), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_track_limit, null);
        numberText = inflate.findViewById(R.id.track_limit_number);
        seekBar = inflate.findViewById(R.id.track_limit_seek);
        // toProgress(1000) is 19, so the bar offers 20 positions, 50 to 1000.
        seekBar.setMax(toProgress(MAX_LIMIT));
        seekBar.setOnSeekBarChangeListener(this);
        // A stored limit that is not a multiple of 50 snaps down to the step below it.
        seekBar.setProgress(toProgress(TrackLimit.getLimit()), false);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return inflate;
    }
}
