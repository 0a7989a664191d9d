/*
 * Shows the current song's lyrics full screen; the back button and a double tap both close the
 * page through the activity's back handling. A LyricController drives the LyricView: onResume
 * starts it and seeks to the player's current position, onPause stops it, and play state is
 * forwarded through onToggleChanged. Display settings come from MusicPreferences, with initView
 * applying an initial set and later LyricSettingsChanged events applying only the flagged parts. A
 * LyricOffsetEvent updates the time offset only when it concerns the song on screen.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.lyric.renderer.SingleDoubleClickListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import event.LyricSettingsChanged;

import app.dialog3.BaseFragment;

import lyric.LyricController;
import lyric.LyricLoader;
import lyric.LyricOffsetEvent;

import util.IntParser;

public class FullLyricFragment extends BaseFragment {
    private LyricView lyricView;
    private Music music;
    private LyricController lyricPresenter;

    @Override
    public void onMusicChanged(Music music) {
        // Keeps the song so later offset events can be matched against it, then loads its lyrics
        // into the view.
        this.music = music;
        lyricView.setTimeOffset(music.getAlbumId());
        LyricLoader.load(lyricView, music);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle save) {
        View back = view.findViewById(R.id.full_lyric_back);
        back.setOnClickListener(v -> activity.onBackPressed());

        lyricView = view.findViewById(R.id.full_lyric_view);
        lyricView.setOnClickListener(new SingleDoubleClickListener() {
            @Override
            protected void onDoubleClick(View view) {
                activity.onBackPressed();
            }
        });

        // Created after lyricView is found; onPause, onResume and onToggleChanged dereference it,
        // so they rely on initView having run.
        lyricPresenter = new LyricController((BaseActivity) activity, lyricView);
        lyricPresenter.setAutoScroll(true);

        // A hand-built settings pass so the view matches stored preferences before any settings
        // event arrives.
        applySettings(new LyricSettingsChanged(true, true, false, true, true));
        onToggleChanged(AudioController.getInstance().isPlaying());
    }

    public void applySettings(LyricSettingsChanged settingsChanged) {
        // Each setting is read only when its flag is set; lyric_align defaults to 1 and
        // lyric_style to 0 when nothing is stored.
        if (this.lyricView != null) {
            if (settingsChanged.isTextSizeChanged()) {
                this.lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (settingsChanged.isColorChanged()) {
                this.lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
            }
            if (settingsChanged.isAlignChanged()) {
                int lyricAlign = MusicPreferences.getInstance().getInt("lyric_align", 1);
                this.lyricView.setTextAlign(lyricAlign);
            }
            if (settingsChanged.isStyleChanged()) {
                int lyricStyle = MusicPreferences.getInstance().getInt("lyric_style", 0);
                this.lyricView.setTextTypeface(lyricStyle);
            }
        }
        // The controller receives the whole event even when lyricView is null.
        if (lyricPresenter != null) {
            lyricPresenter.applySettings(settingsChanged);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricPresenter.setRunning(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricPresenter.setRunning(true);
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public void onToggleChanged(boolean active) {
        lyricPresenter.setPlaying(active);
    }

    @Override
    public void onEventReceived(Object data) {
        super.onEventReceived(data);
        if (data instanceof LyricSettingsChanged) {
            applySettings((LyricSettingsChanged) data);
            return;
        }
        if (data instanceof LyricOffsetEvent) {
            Music music = ((LyricOffsetEvent) data).getMusic();
            // Offset events for any other song are ignored.
            if (IntParser.isEqual(this.music, music)) {
                lyricView.setTimeOffset(music.getAlbumId());
            }
        }
    }

    @Override
    public void onPageSelected(int millis) {
        this.lyricView.setCurrentTime(millis);
    }
}
