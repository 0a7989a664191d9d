package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import data.BackgroundTask;
import dialog.DialogHelper;
import progress.ProgressDialogs;
import util.ScreenUtil;

/**
 * The base of the app's activities. onCreate runs the hooks in order: onPreCreate (true stops there),
 * setupWindow, initData (true closes the activity), the content view of getLayoutId, initView, afterCreate.
 */
public abstract class BActivity extends AppCompatActivity {
    protected View rootView;
    protected boolean isLandscape;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiTaskManager taskManager = new UiTaskManager();
    private DialogHelper progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        isLandscape = ScreenUtil.isLandscape(this);
        setupWindow(savedInstanceState);
        if (initData(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(createContentView());
        initView(rootView, savedInstanceState);
        afterCreate();
    }

    /** Runs before anything else; true when the activity goes no further (it started another one). */
    protected abstract boolean onPreCreate(Bundle savedInstanceState);

    /** Sets up the window (status bar, transitions) before the content view. */
    protected abstract void setupWindow(Bundle savedInstanceState);

    /** Reads what the activity shows; true when that is missing and the activity must close. */
    protected boolean initData(Bundle savedInstanceState) {
        return isFinishing();
    }

    protected abstract int getLayoutId();

    /** Inflates the layout of getLayoutId() as the root view. */
    protected View createContentView() {
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        return rootView;
    }

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /** Runs when the views are set up. */
    protected abstract void afterCreate();

    /** True for the activity that starts the app (the splash). */
    protected boolean isStartupActivity() {
        return false;
    }

    /** True when the activity colours the status and navigation bars after the theme. */
    protected boolean useSystemBarTheme() {
        return true;
    }

    /** Called when the orientation changed; the subclass builds its layout again. */
    protected void reloadLayout(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ScreenUtil.isLandscape(newConfig);
        if (rootView != null && landscape != isLandscape) {
            reloadLayout(landscape);
        }
    }

    /** Loads the activity's data: loadInBackground off the main thread, then onDataLoaded. */
    public void loadData() {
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
                        if (!isFinishing() && !isDestroyed()) {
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

    /** Shows or hides a waiting dialog over the activity. */
    public void showProgress(boolean show) {
        if (progressDialog != null) {
            progressDialog.close();
            progressDialog = null;
        }
        if (show && !isFinishing()) {
            progressDialog = ProgressDialogs.show(this, getString(R.string.common_waiting));
        }
    }

    /** Runs a UI task on the main thread, or once the activity is resumed if it must wait for that. */
    public void runTask(BackgroundTask.NamedTask task, boolean whenResumed) {
        taskManager.runTask(task, whenResumed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskManager.setResumed(true);
    }

    @Override
    protected void onPause() {
        taskManager.setResumed(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        taskManager.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Called when the app exits while this activity is on screen: it closes. */
    public void onAppExit(Application application) {
        if (!isFinishing()) {
            finish();
        }
    }
}
