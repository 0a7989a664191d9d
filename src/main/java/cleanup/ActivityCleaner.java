package cleanup;

import util.BundleUtil;

/** Lets go what the screens left in memory once the main screen closes. */
public final class ActivityCleaner {

    private ActivityCleaner() {
    }

    /** Drops the objects that screens handed to each other (lists of songs, sets) and were not picked up. */
    public static void release() {
        BundleUtil.clear();
    }
}
