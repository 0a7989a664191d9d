package lrc;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.color.MusicPreferences;

import com.prisario.music.service.DeskLrcService;

import lyrics.LyricsManager;

import util.AppContext;

/**
 * The desktop lyric's switches (shown, locked) and who listens to them; tells {@link DeskLrcService} when the
 * lyric is turned on and when the app goes to the background or comes back.
 */
public class DeskLrcSettings {
    private static final DeskLrcSettings INSTANCE = new DeskLrcSettings();

    private final List<DeskLrcChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean backgroundMode;
    private boolean notifiedBackgroundMode;
    // told once the activity steps of a turn are done, so an activity's create-then-start shows nothing
    private final Runnable notifyBackgroundMode = () -> {
        if (notifiedBackgroundMode != backgroundMode) {
            notifiedBackgroundMode = backgroundMode;
            if (MusicPreferences.getInstance().isShowDesktopLyrics()) {
                DeskLrcService.notifyActivityChanged(AppContext.getInstance().getContext(), backgroundMode ? 0 : 1);
            }
        }
    };

    public interface DeskLrcChangeListener {
        void onDeskLrcEnabledChanged(boolean enabled);

        void onDeskLrcLockChanged(boolean locked);
    }

    public static DeskLrcSettings getInstance() {
        return INSTANCE;
    }

    public void addListener(DeskLrcChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeskLrcChangeListener listener) {
        listeners.remove(listener);
    }

    public void setShowDesktopLyrics(boolean show) {
        if (MusicPreferences.getInstance().isShowDesktopLyrics() != show) {
            MusicPreferences.getInstance().setShowDesktopLyrics(show);
            for (DeskLrcChangeListener listener : listeners) {
                listener.onDeskLrcEnabledChanged(show);
            }
            if (show) {
                LyricsManager.getInstance().reload();
                DeskLrcService.notifyPreferenceChanged(AppContext.getInstance().getContext());
            }
        }
    }

    public void toggleLock() {
        boolean locked = !MusicPreferences.getInstance().isDeskLrcLock();
        MusicPreferences.getInstance().setDeskLrcLock(locked);
        for (DeskLrcChangeListener listener : listeners) {
            listener.onDeskLrcLockChanged(locked);
        }
    }

    /** The lyric floats on the desktop only while none of the app's screens is in front. */
    public void setBackgroundMode(boolean background) {
        this.backgroundMode = background;
        handler.removeCallbacks(notifyBackgroundMode);
        handler.post(notifyBackgroundMode);
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    /** After a rotation the shown lyric window is placed again inside the new screen. */
    public void onConfigurationChanged(Configuration configuration) {
        if (MusicPreferences.getInstance().isShowDesktopLyrics()) {
            DeskLrcService.notifyPreferenceChanged(AppContext.getInstance().getContext());
        }
    }
}
