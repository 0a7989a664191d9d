/*
 * Singleton accelerometer listener that skips to the next track when the phone is shaken while
 * music plays. register and unregister use a flag so that repeated calls add or remove the
 * listener only once. Each accepted sample is compared with the previous one. Samples are thinned
 * to one per 70 ms, and skips are at least 1 s apart.
 */
package app.audio.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.color.MusicPreferences;

import util.AppContext;

public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector instance;

    private SensorManager sensorManager;
    private boolean registered = false;

    private float lastX, lastY, lastZ;
    private long lastSampleTime;
    private long lastShakeTime;
    private boolean hasLastSample = false;

    // 灵敏度阈值，数值越小越容易触发
    private float threshold = 2200;

    public static ShakeDetector getInstance() {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) instance = new ShakeDetector(AppContext.getInstance().getContext());
            }
        }
        return instance;
    }

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        setSensitivity(MusicPreferences.getInstance().getShakeLevel());
    }

    public void register() {
        if (!registered) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            registered = true;
        }
        // Clears the sample history so the first reading after registering is not compared with
        // values from before.
        hasLastSample = false;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            register();
        } else {
            unregister();
        }
    }

    /**
     * Maps level 0..1 linearly and in reverse: 1 gives 800, 0.5 gives 1500 and 0 gives 2200.
     * Values outside 0..1 are not clamped.
     */
    public void setSensitivity(float level) {
        // 范围：800 ~ 2200
        threshold = 800 + (1 - level) * (2200 - 800);
    }

    public void unregister() {
        if (!registered) return;
        sensorManager.unregisterListener(this);
        registered = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;

        // The first sample only seeds lastX/Y/Z.
        if (!hasLastSample) {
            hasLastSample = true;
        } else {
            long now = System.currentTimeMillis();
            long diff = now - lastSampleTime;

            // 采样频率限制
            if (diff < 70) {
                return;
            }
            lastSampleTime = now;

            float dx = values[0] - lastX;
            float dy = values[1] - lastY;
            float dz = values[2] - lastZ;

            // Change per millisecond scaled by 10000. A delta of length 10 over 100 ms gives 10 /
            // 100 * 10000 = 1000, which triggers at the 800 threshold but not at 2200.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 10000;

            if (speed >= threshold) {
                // A strong shake while paused, or within 1 s of the last skip, does nothing and
                // leaves lastShakeTime unchanged.
                if (now - lastShakeTime > 1000 && AudioController.getInstance().isPlaying()) {
                    lastShakeTime = now;
                    AudioController.getInstance().playNext();
                }
            }
        }

        lastX = values[0];
        lastY = values[1];
        lastZ = values[2];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要实现
    }
}
