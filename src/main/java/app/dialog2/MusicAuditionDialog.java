/*
 * Previews one track inside a dialog: the Music passed in the arguments is wrapped in a
 * MusicAuditionPlayer, and the dialog shows its title, a total time, a running time, a play/pause
 * button and a seek bar. The player reports back through onPlayingChanged and
 * onProgressChanged(int), which drive the button's selected state and the bar. The seeking flag
 * keeps those player updates from moving the bar while the user drags it. The player is created in
 * onCreateView, paused in onStop and released in onDismiss, so those callbacks depend on the view
 * having been created first.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import app.dialog3.BaseCommonDialog;

import player2.MusicAuditionPlayer;

import util.DrawableUtil;

public class MusicAuditionDialog extends BaseCommonDialog implements SeekBar.OnSeekBarChangeListener, MusicAuditionPlayer.AuditionListener, View.OnClickListener {
    private SeekBar progressBar;
    private TextView currentTimeText;
    private ImageView playButton;
    private Music music;
    private MusicAuditionPlayer audition;
    /**
     * Set between touch start and touch stop on the bar; while true, progress reported by the
     * player is dropped so it does not fight the drag.
     */
    private boolean seeking;

    /**
     * The track travels in the arguments bundle under "music" and is read back in onCreateView.
     */
    public static MusicAuditionDialog newInstance(Music music) {
        MusicAuditionDialog dialog = new MusicAuditionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        this.playButton.setSelected(playing);
        // Starting the preview stops AudioController; pausing the preview does not restart it.
        if (playing) {
            AudioController.getInstance().stop();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (!this.seeking) {
            this.progressBar.setProgressInner(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.currentTimeText.setText(MusicUtil.formatDuration(progress));
        if (fromUser) {
            this.audition.seekTo(progress);
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // The theme key colours both the thumb and the progress, and the item-disabled text colour
        // colours the track; true is returned for this tag even when the view is not a SeekBar, so
        // the base class never handles it.
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getKey());
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getItemTextDisableColor(), theme.getKey(), 4));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Toggles on the player's own state; the button's selected look changes later, through
        // onPlayingChanged, not here.
        if (this.audition.isPlaying()) {
            this.audition.pause();
        } else {
            this.audition.play();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.music = (Music) getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_audition, container, false);
        ((TextView) view.findViewById(R.id.dialog_music_title)).setText(this.music.getTitle());
        ((TextView) view.findViewById(R.id.dialog_music_total_time)).setText(MusicUtil.formatDuration(this.music.getTrackNumber()));
        this.currentTimeText = (TextView) view.findViewById(R.id.dialog_music_curr_time);
        this.currentTimeText.setText(MusicUtil.formatDuration(0));
        this.playButton = (ImageView) view.findViewById(R.id.dialog_music_play);
        this.playButton.setOnClickListener(this);
        this.progressBar = (SeekBar) view.findViewById(R.id.dialog_music_progress);
        this.progressBar.setOnSeekBarChangeListener(this);
        // The bar's max is the same getTrackNumber value shown as the total time, so bar positions
        // use the same unit that formatDuration receives.
        this.progressBar.setMax(this.music.getTrackNumber());
        this.audition = new MusicAuditionPlayer(this.music);
        this.audition.setListener(this);
        this.audition.setEndPosition(Integer.MAX_VALUE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The player is released only after the base dismissal has run.
        this.audition.release();
    }

    @Override
    public void onStop() {
        // Pausing before the base onStop keeps the preview from sounding once the dialog is no
        // longer visible; it stays paused when the dialog comes back.
        this.audition.pause();
        super.onStop();
    }
}
