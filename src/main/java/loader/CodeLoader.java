package loader;

import android.content.Context;

/**
 * Loads the APK's secondary dex files before anything else runs (what MultiDex.install does).
 */
public abstract class CodeLoader {

    public static void install(Context context) {
        // minSdk 21: ART loads every classes*.dex of the APK itself, so there is nothing left to load
    }
}
