package com.prisario.base.activity;

import android.app.Activity;
import android.app.Application;

import util.AppContext;

/** The base of the app's Application: it has AppContext track the activities, and hears when the app exits. */
public class BApplication extends Application implements AppContext.ExitListener {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
    }

    /** Called by AppContext.exit(): the activity on screen is told too. */
    @Override
    public void onAppExit(Application application) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity instanceof BActivity) {
            ((BActivity) activity).onAppExit(application);
        }
    }
}
