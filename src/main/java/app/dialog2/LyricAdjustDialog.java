/*
 * Lets the user shift the playing song's lyric timing in 100 ms steps, undo the shift, or close
 * the dialog. Every change goes through adjustLyricTime, which hands the current Music to a
 * VolumeRequest callback. The callback edits the value returned by getAlbumId, which this dialog
 * treats as the offset in milliseconds. After a change the title is redrawn, a LyricOffsetEvent is
 * sent, and the offset is saved 1.5 s later.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;

import skin.SkinTheme;

import base.BaseDataDialog;

import lyric.LyricOffsetEvent;

import player2.RepeatTouchListener;

import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;
import util.VolumeRequest;

import data.MusicDatabase;

import task.DelayedTaskRunner;

public class LyricAdjustDialog extends BaseDataDialog implements View.OnClickListener, RepeatTouchListener.SeekListener {
    /**
     * Null until onCreateContentView runs, and updateOffsetText draws nothing while it is null.
     */
    private TextView titleView;
    private String progressLabel;
    private String normalLabel;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    // Applies the change to the current song, refreshes the title and saves the new offset after a delay.
    private void adjustLyricTime(final VolumeRequest volumeRequest) {
        Music music = AudioController.getInstance().getCurrentMusic();
        // When no valid song is playing, nothing is changed or saved and the user only sees a
        // toast.
        if (!music.isValid()) {
            ToastUtil.show(activity, R.string.no_music_playing);
            return;
        }
        // The callback edits the song in place and returns false when it changed nothing, which
        // skips the redraw, the event and the save.
        if (!volumeRequest.onResult(music)) {
            return;
        }
        updateOffsetText(music.getAlbumId());
        AudioController.getInstance().notifyMessage(new LyricOffsetEvent(music));
        // Id and offset are copied into locals here, so the delayed write stores the offset as it
        // was at this call, under a task key built from the song id.
        int id = music.getId();
        int albumId = music.getAlbumId();
        DelayedTaskRunner.postDelayed("lyric_offset_" + id, () -> MusicDatabase.getInstance().setLyricOffset(id, albumId), 1500L);
    }

    // Shows the offset in seconds, or the "normal" label when there is none.
    private void updateOffsetText(int offset) {
        if (titleView != null) {
            // For example, an offset of -300 shows " : -0.3s" and 1500 shows " : +1.5s". Negative
            // values already carry their minus sign, so only positive ones get a plus added.
            if (offset == 0) {
                titleView.setText(progressLabel + " : " + normalLabel);
            } else if (offset < 0) {
                titleView.setText(progressLabel + " : " + offset / 1000.0f + "s");
            } else {
                titleView.setText(progressLabel + " : +" + offset / 1000.0f + "s");
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Redraws the title from the new song's stored offset.
        updateOffsetText(music.getAlbumId());
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_lyric_adjust, null);
        // The labels are read before the onMusicChanged call at the end of this method, because
        // updateOffsetText joins them into the title.
        progressLabel = ((BMusicActivity) activity).getString(R.string.lrc_progress);
        normalLabel = ((BMusicActivity) activity).getString(R.string.lrc_time_normal);
        titleView = inflate.findViewById(R.id.lyric_adjust_title);
        inflate.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        inflate.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Both step buttons use this dialog as their SeekListener, and onFastForward tells them
        // apart by view id.
        inflate.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(100L, this));
        inflate.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(100L, this));
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        return inflate;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogLyricButton".equals(tag)) {
            AppCompatTextView textView = (AppCompatTextView) view;
            // Index 1 of getCompoundDrawables is the top drawable, and it is tinted with the theme
            // text colour along with the text.
            DrawableCompat.setTint(textView.getCompoundDrawables()[1], skinTheme.getTextColor());
            textView.setTextColor(skinTheme.getTextColor());
            ViewUtil.setBackground(textView, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
            // Returning true marks the tag as handled, and unmatched tags fall through to the base
            // class.
            return true;
        }
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getTextColor());
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
            }
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            // Sets the offset back to 0. If it is already 0 the callback returns false, so nothing
            // is redrawn, sent or saved.
            adjustLyricTime(item -> {
                Music music = (Music) item;
                if (music.getAlbumId() != 0) {
                    music.setAlbumId(0);
                    return true;
                }
                return false;
            });
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onFastForward(View view) {
        // Each call moves the offset by 100 ms. For example, three back steps from 0 give -300,
        // shown as -0.3s, and forward adds the same amount.
        if (view.getId() == R.id.lrc_time_back) {
            adjustLyricTime(item -> {
                Music music = (Music) item;
                music.setAlbumId(music.getAlbumId() - 100);
                return true;
            });
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustLyricTime(item -> {
                Music music = (Music) item;
                music.setAlbumId(music.getAlbumId() + 100);
                return true;
            });
        }
    }
}
