/*
 * Singleton that, once init registers it with the Application, follows every activity's lifecycle:
 * it keeps weak references to live activities, tracks the current one and counts started ones.
 * Each callback updates this state first and then calls dispatch, which sends a PlaybackEvent with
 * the new counts to each state listener and, for create, start, stop and destroy, a CountState to
 * each count listener. exit finishes the tracked activities and hands off to the Application when
 * it implements ExitListener.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The application object and the app's live activities, tracked from their lifecycle. */
public final class AppContext implements Application.ActivityLifecycleCallbacks {

    /** Told about each activity lifecycle step (see PlaybackEvent for the types). */
    public interface PlayerStateListener {
        void onStateChanged(PlaybackEvent event);
    }

    /** Told when the number of the app's live activities changes. */
    public interface CountListener {
        void onAppCountChanged(CountState countState);
    }

    /** Called once when the app exits through {@link #exit()} (an Application may implement it). */
    public interface ExitListener {
        void onAppExit(Application application);
    }

    /** One activity lifecycle step with the activity counts after it. */
    public static final class PlaybackEvent {
        public static final int CREATED = 1;
        public static final int STARTED = 2;
        public static final int RESUMED = 3;
        public static final int PAUSED = 4;
        public static final int STOPPED = 5;
        public static final int DESTROYED = 6;

        private final int type;
        private final Activity activity;
        private final int createdCount;
        private final int startedCount;

        PlaybackEvent(int type, Activity activity, int createdCount, int startedCount) {
            this.type = type;
            this.activity = activity;
            this.createdCount = createdCount;
            this.startedCount = startedCount;
        }

        public int getType() {
            return type;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getCreatedCount() {
            return createdCount;
        }

        public int getStartedCount() {
            return startedCount;
        }

        /**
         * Same value as getCreatedCount: the number of tracked live activities.
         */
        public int getActivityCount() {
            return createdCount;
        }
    }

    /** The counts of live (created) and visible (started) activities. */
    public static final class CountState {
        private final Context context;
        private final int userAppCount;
        private final int systemAppCount;

        CountState(Context context, int userAppCount, int systemAppCount) {
            this.context = context;
            this.userAppCount = userAppCount;
            this.systemAppCount = systemAppCount;
        }

        public Context getContext() {
            return context;
        }

        /** Live activities. */
        public int getUserAppCount() {
            return userAppCount;
        }

        /** Started (visible) activities. */
        public int getSystemAppCount() {
            return systemAppCount;
        }
    }

    private static final AppContext INSTANCE = new AppContext();

    /**
     * Weak references so finished activities can be collected; guarded by synchronizing on the
     * list itself, and pruned of cleared references only in onActivityDestroyed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * dispatch iterates a snapshot, so a listener added during a callback first hears the next
     * event; add has no duplicate check, so a listener added twice is called twice.
     */
    private final List<PlayerStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<CountListener> countListeners = new CopyOnWriteArrayList<>();
    private Application application;
    private WeakReference<Activity> currentActivity;
    /**
     * Started but not yet stopped activities; changed only by the start and stop callbacks,
     * without the lock that guards activities.
     */
    private int startedCount;
    private boolean initialized;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Called by the Application in onCreate: keeps it and starts tracking its activities. */
    public void init(Application application) {
        // Only the first application is kept and registered; later calls, even with another
        // application, change nothing, so init never registers the callbacks twice.
        if (this.application == null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getContext() {
        return application;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    public void addStateListener(PlayerStateListener listener) {
        stateListeners.add(listener);
    }

    public void addCountListener(CountListener listener) {
        countListeners.add(listener);
    }

    /** Finishes every live activity and tells the application that the app exits. */
    public void exit() {
        List<WeakReference<Activity>> copy;
        synchronized (activities) {
            // Copied under the lock so the finish calls run outside it and removals by
            // onActivityDestroyed cannot disturb this loop.
            copy = new ArrayList<>(activities);
        }
        // Walks from the end, so the most recently created activities are finished first.
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared before the exit callback, so the listener already sees isInitialized false; the
        // activity list empties only as destroy callbacks arrive.
        initialized = false;
        if (application instanceof ExitListener) {
            ((ExitListener) application).onAppExit(application);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(new WeakReference<>(activity));
        }
        // A new activity becomes current at creation, before it resumes, and again in
        // onActivityResumed.
        currentActivity = new WeakReference<>(activity);
        dispatch(PlaybackEvent.CREATED, activity, true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        dispatch(PlaybackEvent.STARTED, activity, true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        dispatch(PlaybackEvent.RESUMED, activity, false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(PlaybackEvent.PAUSED, activity, false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero: a stop with no counted start, such as for an activity started before
        // init, gives max(0, -1) = 0 instead of -1.
        startedCount = Math.max(0, startedCount - 1);
        dispatch(PlaybackEvent.STOPPED, activity, true);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                // Also drops references whose activity was already collected.
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }
        // Clears current only if the destroyed activity is still current, so a newer current one
        // is kept.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
        dispatch(PlaybackEvent.DESTROYED, activity, true);
    }

    private void dispatch(int type, Activity activity, boolean countChanged) {
        // Counts are read after the callback's own update, so a CREATED event already includes the
        // new activity and a DESTROYED event excludes the removed one.
        int created = getActivityCount();
        PlaybackEvent event = new PlaybackEvent(type, activity, created, startedCount);
        for (PlayerStateListener listener : stateListeners) {
            listener.onStateChanged(event);
        }
        if (countChanged) {
            // The context is the application, falling back to the activity only when none has been
            // stored.
            CountState state = new CountState(application != null ? application : activity, created, startedCount);
            for (CountListener listener : countListeners) {
                listener.onAppCountChanged(state);
            }
        }
    }
}
