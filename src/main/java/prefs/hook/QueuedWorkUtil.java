package prefs.hook;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import util.ComponentChecker;
import util.SdkVersion;

public abstract class QueuedWorkUtil {
    private static boolean enabled = true;
    public static Collection finishers;

    // Looks up QueuedWork's pending finisher collection once by reflection and empties it
    public static void clearQueuedWork() {
        if (finishers == null && enabled) {
            try {
                if (SdkVersion.isAtLeastO()) {
                    finishers = (LinkedList) ComponentChecker.getStaticFieldValue("android.app.QueuedWork", "sFinishers");
                } else {
                    finishers = (ConcurrentLinkedQueue) ComponentChecker.getStaticFieldValue("android.app.QueuedWork", "sPendingWorkFinishers");
                }
            } catch (Exception e) {
                enabled = false;
            }

        }
        if (finishers != null) {
            finishers.clear();
        }
    }
}
