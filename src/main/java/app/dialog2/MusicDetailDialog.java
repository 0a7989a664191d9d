/*
 * Shows one track's details with Edit and Cancel buttons. Title, album, artist, genres and path
 * come straight from the Music in the arguments, and an optional title argument replaces the
 * dialog heading. The duration, size and date labels read getTrackNumber, getDateAdded and
 * getLastPlayed. The audio-format labels take bitrate from getShuffleIndex and sample rate from
 * getPlayCount. When either getter returns -1, the values are read in the background through
 * MusicInfoReader, stored back on the same Music, and then displayed by showAudioFormat. Edit
 * dismisses the dialog and opens ActivityEditTags for the track.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import skin.SkinTheme;

import app.dialog3.BaseCommonDialog;

import data.BackgroundTask;
import data.MusicInfoReader;

import util.DensityUtil;
import util.DrawableUtil;
import util.DateFormatUtil;
import util.TaskExecutor;

public class MusicDetailDialog extends BaseCommonDialog implements View.OnClickListener {
    private Music music;
    private TextView bitrateText;
    private TextView sampleRateText;

    /**
     * Passes a null title, which leaves the layout's own heading in place because onCreateView
     * only overrides a non-null title.
     */
    public static MusicDetailDialog newInstance(Music music) {
        return newInstanceWithTitle(music, null);
    }

    public static MusicDetailDialog newInstanceWithTitle(Music music, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Turns raw numbers into labels. A sample rate of 44100 becomes "44100 Hz". A bitrate of 800
     * becomes "800 bps", and 128500 becomes "128 kbps", because the integer division drops the
     * remainder. Zero or negative values show "unknown". Both text views are assigned together in
     * onCreateView, so checking one stands for both.
     */
    private void showAudioFormat(int bitrate, int sampleRate) {
        if (this.sampleRateText != null) {
            if (sampleRate <= 0) {
                this.sampleRateText.setText("unknown");
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(sampleRate);
                stringBuilder.append(" Hz");
                this.sampleRateText.setText(stringBuilder.toString());
            }
            if (bitrate <= 0) {
                this.bitrateText.setText("unknown");
            } else if (bitrate < 1000) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(bitrate);
                stringBuilder2.append(" bps");
                this.bitrateText.setText(stringBuilder2.toString());
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(bitrate / 1000);
                stringBuilder3.append(" kbps");
                this.bitrateText.setText(stringBuilder3.toString());
            }
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // Each tag matched here returns true so the base class does not restyle it; the colours
        // depend only on whether the theme is customizable.
        if ("dialogContentMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isCustomizable() ? -13619152 : -1);
            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isCustomizable() ? -1724895184 : -855638017);
            }
            return true;
        } else {
            int radius;
            // The Edit button gets a pressed-state selector with an 8 dp corner radius; its normal
            // and pressed colours switch on whether the theme is customizable.
            if ("buttonEdit".equals(tag)) {
                ((TextView) view).setTextColor(theme.isCustomizable() ? -570425344 : -1);
                int pressedColor = theme.isCustomizable() ? 637534208 : 872415231;
                radius = DensityUtil.dp2px(this.activity, 8.0f);
                view.setBackground(DrawableUtil.createSelector(theme.isCustomizable() ? 218103808 : 234881023, pressedColor, radius));
                return true;
            } else if ("buttonCancel".equals(tag)) {
                ((TextView) view).setTextColor(-1);
                radius = DensityUtil.dp2px(this.activity, 8.0f);
                view.setBackground(DrawableUtil.createSelector(theme.getKey(), 872415231, radius));
                return true;
            } else {
                return super.applyTheme(theme, tag, view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss the dialog; Edit then starts the tag editor with the same Music
        // object the dialog shows.
        if (v.getId() == R.id.dialog_button_edit) {
            dismiss();
            ActivityEditTags.start(this.activity, this.music);
        } else if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = null;
        if (getArguments() != null) {
            this.music = (Music) getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        // The heading is replaced only when a title was supplied through newInstanceWithTitle.
        if (title != null) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_edit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(this.music.getTitle());
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(this.music.getAlbum());
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(this.music.getArtist());
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(this.music.getGenres());
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(this.music.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(MusicUtil.formatDuration(this.music.getTrackNumber()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(MusicUtil.formatFileSize(getActivity(), this.music.getDateAdded()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateFormatUtil.format(this.music.getLastPlayed(), "yyyy-MM-dd HH:mm"));
        this.bitrateText = (TextView) view.findViewById(R.id.tv_music_detail_bit);
        this.sampleRateText = (TextView) view.findViewById(R.id.tv_music_detail_sample);
        // -1 in either getter marks the format as unread. Writing the result back into the Music
        // lets a later dialog for the same object take the direct branch below.
        if (this.music.getShuffleIndex() == -1 || this.music.getPlayCount() == -1) {
            // Read the audio format off the main thread, then show it on the main thread.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The first array element is used as bitrate and the second as sample rate,
                    // the same order as showAudioFormat's parameters.
                    final int[] sizes = MusicInfoReader.getInstance().readAudioFormat(MusicDetailDialog.this.music);
                    MusicDetailDialog.this.music.setShuffleIndex(sizes[0]);
                    MusicDetailDialog.this.music.setPlayCount(sizes[1]);
                    // The array is final so the posted runnable can read the same values that were
                    // written to the Music.
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            MusicDetailDialog.this.showAudioFormat(sizes[0], sizes[1]);
                        }
                    });
                }
            });
        } else {
            // Values already on the Music are shown at once, with no background read.
            showAudioFormat(this.music.getShuffleIndex(), this.music.getPlayCount());
        }
        return view;
    }
}
