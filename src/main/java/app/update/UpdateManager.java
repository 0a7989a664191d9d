package app.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.color.AppActions;
import app.color.MusicPreferences;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import executor.ThreadPool;
import network.ServerSettings;
import util.ToastUtil;
import version.check.AppVersionChecker;

/**
 * Checks the maker's update file for a newer version of the app, and keeps the "hide update reminder" choice.
 */
public class UpdateManager {
    /**
     * The server settings can replace this address's scheme and host, so only its path is fixed
     * here.
     */
    private static final String UPDATE_URL = "https://appversion.example/musicplayerblack/app_update.xml";
    /** The app's version code, as the rest of the code has it. */
    private static final int VERSION_CODE = 616;
    /**
     * Created eagerly with the class, so the main-thread Handler below needs the main Looper,
     * which exists in an app process.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final List<UpdateStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only on the main thread (inside mainHandler posts), which is also where listeners
     * read it.
     */
    private UpdateState state = new UpdateState(0);

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isHideReminder() {
        return MusicPreferences.getInstance().getBoolean("hide_update_reminder", false);
    }

    public void setHideReminder(boolean hide) {
        MusicPreferences.getInstance().putBoolean("hide_update_reminder", hide);
    }

    /** The listener hears the current state now and every check after, until the activity is destroyed. */
    public void addListener(Activity activity, UpdateStateListener listener) {
        // A copy-on-write list, so a listener removed on ON_DESTROY while a check result is being
        // delivered does not break the loop.
        listeners.add(listener);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    listeners.remove(listener);
                }
            });
        }
        // Replays the last known state at once. Before any check this is the initial state 0.
        listener.onUpdateStateChanged(state);
    }

    /** Checks in the background, then offers the update or says the app is up to date. */
    public void checkUpdate(Activity activity) {
        ThreadPool.getExecutor().execute(() -> {
            int result = AppVersionChecker.checkUpdateState(VERSION_CODE, ServerSettings.resolve(UPDATE_URL));
            // Listeners are told even when the activity is gone. Only the dialog and the toast
            // need a live activity.
            mainHandler.post(() -> {
                state = new UpdateState(result);
                for (UpdateStateListener listener : listeners) {
                    listener.onUpdateStateChanged(state);
                }
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (state.isUpdateAvailable()) {
                    AppActions.showUpdateDialog(activity);
                } else {
                    // A result of 1 means the app is up to date. Any other result without an
                    // available update is reported as a failed check.
                    ToastUtil.show(activity, result == 1 ? R.string.update_latest : R.string.update_check_failed);
                }
            });
        });
    }
}
