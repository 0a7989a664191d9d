package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starting and ending screens. */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** Starts the activity class (in a new task when the context is not an activity). */
    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the activity unless it is already finishing. */
    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
