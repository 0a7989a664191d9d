package lrc;

import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.color.MusicPreferences;

/**
 * The desktop lyric's switches (shown, locked) and who listens to them.
 */
public class DeskLrcSettings {
    private static final DeskLrcSettings INSTANCE = new DeskLrcSettings();

    private final List<DeskLrcChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean backgroundMode;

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
    }

    public void onConfigurationChanged(Configuration configuration) {
        // no floating lyric window is placed by these settings, so nothing is re-laid out on rotation
    }
}
