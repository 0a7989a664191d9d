package lyric;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.dialog2.LyricSettingDialog;
import event.LyricSettingsChanged;

/**
 * Keeps a lyric view of the player screens moving with the music: while the screen runs and the music
 * plays, and auto scroll is on, it hands the view the playing position several times a second.
 */
public class LyricController {

    private static final long TICK_MILLIS = 100;

    private final BaseActivity activity;
    private final LyricView lyricView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            lyricView.setCurrentTime(AudioController.getInstance().getCurrentPosition());
            handler.postDelayed(this, TICK_MILLIS);
        }
    };
    private boolean running;
    private boolean playing;
    private boolean autoScrollSetting;
    private boolean forceAutoScroll;

    public LyricController(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        this.autoScrollSetting = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    /** Whether the screen is shown (resumed). */
    public void setRunning(boolean running) {
        this.running = running;
        updateTicker();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateTicker();
    }

    /** Scrolls whatever the auto scroll setting says (the full lyric page). */
    public void setAutoScroll(boolean autoScroll) {
        this.forceAutoScroll = autoScroll;
        updateTicker();
    }

    /** Takes the stored auto scroll setting after the lyric settings changed. */
    public void applySettings(LyricSettingsChanged event) {
        autoScrollSetting = MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false);
        updateTicker();
    }

    /** Lets the lyric take touches (the lyric page is shown) or not. */
    public void setTouchEnabled(boolean enabled) {
        lyricView.setEnabled(enabled);
    }

    /** Whether the shown lyric lacks time tags (the settings dialog then offers its text settings). */
    public boolean getSettings() {
        return LyricSettingDialog.syncTimestampError(activity, lyricView.getLrcSource());
    }

    private void updateTicker() {
        handler.removeCallbacks(tick);
        if (running && playing && (forceAutoScroll || autoScrollSetting)) {
            handler.post(tick);
        }
    }
}
