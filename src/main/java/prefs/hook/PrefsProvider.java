package prefs.hook;

import android.content.Context;
import android.content.SharedPreferences;

public interface PrefsProvider {
    SharedPreferences getPrefs(Context context);
}
