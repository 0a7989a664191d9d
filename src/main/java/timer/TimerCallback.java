package timer;

import android.content.Context;

/**
 * Told when a timer is set (a duration of 0 or less turns it off).
 */
public interface TimerCallback {

    void onTimerSet(Context context, long durationMillis);
}
