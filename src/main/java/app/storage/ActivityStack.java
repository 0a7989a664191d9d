/*
 * Lazily created singleton holding a list of activities without duplicates. It also offers a
 * static helper that launches the system folder picker for a result.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    private final List activities = new ArrayList();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void openDocumentTree(Activity activity, int requestCode) {
        if (activity != null) {
            try {
                // Launch failures, such as no activity handling the intent, are caught and
                // printed, so the caller then gets no result callback.
                activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addActivity(Activity activity) {
        if (!this.activities.contains(activity)) {
            this.activities.add(activity);
        }
    }

    /**
     * Removal also finishes the activity, but only if it was registered, so unregistered
     * activities keep running.
     */
    public void removeActivity(Activity activity) {
        if (this.activities.contains(activity)) {
            this.activities.remove(activity);
            activity.finish();
        }
    }

    private ActivityStack() {
    }
}
