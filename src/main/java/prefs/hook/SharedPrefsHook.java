package prefs.hook;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import util.AppConfig;
import util.ComponentChecker;

public abstract class SharedPrefsHook {
    private static boolean hooked;

    public static void installHook() {
        if (!hooked) {
            boolean risky;
            try {
                Handler handler;
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentMethod = ComponentChecker.findMethod(activityThreadClass, "currentActivityThread");
                if (currentMethod != null) {
                    currentMethod.setAccessible(true);
                    Object currentActivityThread = currentMethod.invoke(activityThreadClass);
                    if (currentActivityThread != null) {
                        // ActivityThread.mH
                        handler = (Handler) ComponentChecker.getFieldValue(currentActivityThread, "mH");
                        if (handler != null) {
                            // Handler.mCallback
                            Field mCallbackField = ComponentChecker.findField(Class.forName("android.os.Handler"), "mCallback");
                            if (mCallbackField != null) {
                                mCallbackField.setAccessible(true);
                                mCallbackField.set(handler, new QueuedWorkFlushCallback((Handler.Callback) mCallbackField.get(handler)));
                                risky = true;
                            } else {
                                risky = false;
                            }
                        } else {
                            risky = false;
                        }
                    } else {
                        risky = false;
                    }
                } else {
                    risky = false;
                }
            } catch (Exception e) {
                risky = false;
                AppConfig.logError("SharedPreferencesHook", e);
            }
            if (AppConfig.DEBUG) {
                Log.e("SharedPreferencesHook", "hookSuccess:" + risky);
            }
            hooked = risky;
        }
    }

}
