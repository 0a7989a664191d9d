/*
 * Receives the date and time strings that LockScreenClock formats on each tick.
 */
package app.lockscreen;

public interface TimeListener {
    void onTimeChanged(String date, String time);
}
