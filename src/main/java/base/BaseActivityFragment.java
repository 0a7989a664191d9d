package base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.UiTaskManager;

import data.BackgroundTask;
import util.ScreenUtil;

/**
 * The base of the app's fragments, kept by an activity of type T: it inflates getLayoutId(), calls initView,
 * and loads data like BActivity (executeTask, loadInBackground, onDataLoaded).
 */
public abstract class BaseActivityFragment<T extends Activity> extends Fragment {
    protected T activity;
    protected Context context;
    protected LayoutInflater inflater;
    protected View rootView;
    protected boolean isLandscape;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiTaskManager taskManager = new UiTaskManager();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) context;
        this.context = context;
        this.isLandscape = ScreenUtil.isLandscape(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    /** Finds and sets up the views of the root view; a fragment that does it in onViewCreated leaves it as is. */
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = ScreenUtil.isLandscape(newConfig);
    }

    /** True while the fragment is attached and its activity is not closing. */
    private boolean isAlive() {
        return activity != null && isAdded() && !activity.isFinishing();
    }

    /** Loads the fragment's data: loadInBackground off the main thread, then onDataLoaded. */
    protected void loadData() {
        executeTask(null);
    }

    /** Loads the data again. */
    public void reloadData() {
        loadData();
    }

    /** Runs loadInBackground(arg) off the main thread and hands its result to onDataLoaded(arg, result). */
    protected void executeTask(final Object arg) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground(arg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            onDataLoaded(arg, result);
                        }
                    }
                });
            }
        });
    }

    /** Loads the data for arg, off the main thread. */
    protected Object loadInBackground(Object arg) {
        return null;
    }

    /** Shows the data that loadInBackground(arg) returned. */
    protected void onDataLoaded(Object arg, Object result) {
    }

    /** Hides the soft keyboard of the activity's window. */
    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && activity.getWindow() != null) {
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public UiTaskManager getTaskManager() {
        return taskManager;
    }

    /** Runs a UI task on the main thread, or once the fragment is in view if it must wait for that. */
    public void runTask(BackgroundTask.NamedTask task, boolean whenResumed) {
        taskManager.runTask(task, whenResumed);
    }

    /** Called when the fragment comes into the user's view (resumed and not hidden) or leaves it. */
    protected void onUserVisibleChanged(boolean visible) {
        taskManager.setResumed(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onUserVisibleChanged(true);
        }
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            onUserVisibleChanged(false);
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onUserVisibleChanged(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        taskManager.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
