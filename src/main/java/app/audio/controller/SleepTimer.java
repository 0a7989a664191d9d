/*
 * Singleton sleep timer driven by a Handler that ticks once a second against a deadline on the
 * elapsedRealtime clock. state is 0 while counting down, 1 after handing off to "stop after the
 * current song", and 2 when idle. Listeners are called and state is changed only on the main
 * thread. When the time is up, it either defers to the end of the current song or runs onTimeout.
 * onTimeout stops playback, or runs ShutdownAction when the preference is 1.
 */
package app.audio.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

import executor.ThreadPool;

import com.prisario.music.activity.base.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timer.TimerCallback;

import util.AppContext;
import util.TaskExecutor;
import util.ToastUtil;

import action.ShutdownAction;

public class SleepTimer {
    private static SleepTimer instance;
    private List<SleepTimerListener> listeners = new ArrayList<>();
    /**
     * Starts at 2, so getDurationMinutes reports 0 and cancel sends no notification.
     */
    private int state = 2;
    /**
     * Deadline on the elapsedRealtime clock, so changing the wall clock does not move it.
     */
    private long endElapsedMillis;
    private long durationMillis;
    /**
     * Bound to the looper of the thread that first calls getInstance.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each tick recomputes the remaining time from the deadline, so late delivery does not
            // add up.
            long diff = endElapsedMillis - SystemClock.elapsedRealtime();
            if (diff > 0) {
                notifyListeners(0, diff);
                sendEmptyMessageDelayed(0, 1000);
            } else {
                // When the "after play" preference is on and music is playing, the controller
                // stops after the current song and no further ticks are scheduled.
                if (MusicPreferences.getInstance().isTimerAfterPlay() && AudioController.getInstance().isPlaying()) {
                    notifyListeners(1, 0);
                    AudioController.getInstance().setSleepAfterCurrent();
                } else {

                    onTimeout();
                }
            }
        }
    };

    public static SleepTimer getInstance() {
        if (instance == null) {
            synchronized (SleepTimer.class) {
                if (instance == null) {
                    instance = new SleepTimer();
                }
            }
        }
        return instance;
    }

    private SleepTimer() {

    }

    private void notifyListeners(final int state, final long diff) {
        // Other threads repost the call through TaskExecutor, and the main-thread check runs again
        // there.
        if (ThreadPool.isMainThread()) {
            this.state = state;
            for (SleepTimerListener listener : listeners) {
                if (listener != null) listener.onStateChanged(state, diff);
            }
        } else {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(state, diff);
                }
            });
        }
    }

    public void addListener(SleepTimerListener timerListener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(timerListener)) listeners.add(timerListener);
    }

    public void cancel() {
        handler.removeMessages(0);
        // Notifies only when not already idle, so repeated cancels send nothing.
        if (state != 2) notifyListeners(2, 0);
    }

    public void onTimeout() {
        ToastUtil.show((MyApplication) AppContext.getInstance().getContext(), R.string.sleep_close);
        notifyListeners(2, 0);
        int operation = MusicPreferences.getInstance().getAfterTimerOperation();
        if (operation == 1) {
            new ShutdownAction().execute();
        } else {
            AudioController.getInstance().stop();
        }
    }

    public int getDurationMinutes() {
        // Whole minutes, truncated, so 90000 ms gives 1; gives 0 when idle.
        return state != 2 ? (int) (durationMillis / 60L / 1000L) : 0;
    }

    public long getRemainingMillis() {
        // Becomes negative once the deadline has passed, and keeps counting while idle.
        return endElapsedMillis - SystemClock.elapsedRealtime();
    }

    public int getState() {
        return state;
    }

    public void notifyCurrentState() {
        notifyListeners(state, getRemainingMillis());
    }

    public void removeListener(SleepTimerListener timerListener) {
        listeners.remove(timerListener);
    }

    /**
     * The callback hears the duration before it is validated. A zero or negative duration clears
     * the controller's after-current sleep and cancels the timer. Otherwise the deadline is
     * recomputed and a tick is sent at once.
     */
    public void start(Context context, long timer, TimeUnit timeUnit, TimerCallback callback) {
        this.durationMillis = timeUnit.toMillis(timer);
        callback.onTimerSet(context, durationMillis);

        if (durationMillis <= 0) {
            AudioController.getInstance().cancelSleepAndNext();
            cancel();
            return;
        }
        this.endElapsedMillis = SystemClock.elapsedRealtime() + this.durationMillis;
        handler.sendEmptyMessage(0);
    }

    public interface SleepTimerListener {
        void onStateChanged(int state, long remainingMillis);
    }
}
