package sort;

import app.color.MusicPreferences;

/**
 * Records that the user arranged a set's songs by hand: the set is then listed in that order.
 */
public final class MusicSortNotifier {

    private MusicSortNotifier() {
    }

    public static void notifySortChanged(int setId) {
        MusicPreferences.getInstance().setSortStyle(setId, "sort");
        MusicPreferences.getInstance().setSortReverse(setId, false, false);
    }
}
