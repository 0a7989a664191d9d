/*
 * Wraps the system vibrator service and pulses it for 100 milliseconds on each vibrate() call.
 */
package app.color;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
    private final Vibrator vibrator;

    public VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        vibrator.vibrate(100);
    }
}
