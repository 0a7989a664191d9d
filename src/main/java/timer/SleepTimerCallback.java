package timer;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.concurrent.TimeUnit;

import util.ToastUtil;

/**
 * Tells the user when the sleep timer will stop the music, or that it is off.
 */
public class SleepTimerCallback implements TimerCallback {

    @Override
    public void onTimerSet(Context context, long durationMillis) {
        if (durationMillis <= 0) {
            ToastUtil.show(context, R.string.sleep_cancel);
        } else {
            ToastUtil.show(context, context.getString(R.string.sleep_timer_set, TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
        }
    }
}
