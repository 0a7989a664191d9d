/*
 * Holds at most one platform Visualizer for the current audio session and passes its waveform
 * captures to registered listeners. Capture runs only while a session is set, the active flag is
 * on, and the enabled flag is on. Every change to these goes through refresh, which queues opening
 * or releasing and tells listeners the capture state. Opening and releasing run on a thread pool
 * and share one lock, so the calling thread does not wait on the platform object.
 */
package app.player.control;

import android.media.audiofx.Visualizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import executor.ThreadPool;
import util.AppConfig;
import util.TaskExecutor;

/**
 * 可视化数据管理
 */
public abstract class VisualizerManager {
    /**
     * -1 means no session; isCapturing stays false until a real id arrives.
     */
    private static int audioSessionId = -1;
    private static boolean active;
    /**
     * Recomputed in setTagActive as "any tag active". It starts true, so capture can run before
     * any tag is set.
     */
    private static boolean enabled = true;
    /**
     * When false, waveform bytes are zeroed before delivery.
     */
    private static boolean fullWaveCapture;
    private static Visualizer visualizer;

    private static final CaptureHelper captureHelper = new CaptureHelper();

    private static final Object lock = new Object();
    /**
     * addListener ignores duplicates; listeners are called in registration order.
     */
    private static final List listeners = new ArrayList();
    private static final List pendingListeners = new ArrayList();
    /**
     * Tags currently asking for capture. A tag added twice still needs only one removal.
     */
    private static final Set activeTags = new HashSet();

    private static final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        // Empty because the listener is registered for waveform data only, not FFT.
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        }

        public void onWaveFormDataCapture(Visualizer visualizer, byte[] data, int samplingRate) {
            if (enabled && active) {
                // Without full capture the listeners only receive silence
                if (!fullWaveCapture) {
                    // Zeroes the capture buffer in place, so listeners get an array of the same
                    // length holding only zeros.
                    Arrays.fill(data, (byte) 0);
                }
                notifyWaveform(data);
            }
        }
    };

    public interface VisualizerListener {
        void onWaveform(byte[] data);
        void onCaptureState(boolean capturing);
    }

    private static void notifyCaptureState(boolean capturing) {
        for (Object obj : listeners) {
            VisualizerListener listener = (VisualizerListener) obj;
            if (listener != null) {
                listener.onCaptureState(capturing);
            }
        }
    }

    private static void notifyWaveform(byte[] bytes) {
        for (Object obj : listeners) {
            VisualizerListener listener = (VisualizerListener) obj;
            if (listener != null) {
                listener.onWaveform(bytes);
            }
        }
    }

    public static void open() {
        if (AppConfig.DEBUG) {
            Log.e("BVisualizer", "open");
        }
        ThreadPool.getExecutor().execute(() -> openInner());
    }

    public static void addListener(VisualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static void releaseInner() {
        if (AppConfig.DEBUG) {
            Log.e("BVisualizer", "releaseInner");
        }
        if (visualizer != null) {
            synchronized (lock) {
                // Checked again under the lock, because another release may have cleared the field
                // after the unlocked check.
                boolean released = visualizer != null;

                if (released) {
                    try {
                        visualizer.setEnabled(false);
                        Thread.sleep(230L);
                    } catch (Exception e) {
                        AppConfig.logError("BVisualizer", e);
                    }
                }

                if (released) {
                    try {
                        visualizer.release();
                    } catch (Exception e2) {
                        AppConfig.logError("BVisualizer", e2);
                    } finally {
                        visualizer = null;
                    }
                }

                visualizer = null;

                // After a release, when the engine's minimum band level reads 0, the effect group
                // is stopped on the UI thread.
                if (released && EqualizerFormat.getBandLevelMin() == 0) {
                    TaskExecutor.getInstance().runOnUiThread(() -> EqualizerController.getInstance().stopAudioEffect());
                }
            }
        }
    }

    public static void removeListener(VisualizerListener listener) {
        listeners.remove(listener);
    }

    public static void refresh() {
        // Runs on the caller's thread: listeners hear the new state immediately, while the open or
        // release it queued may not have run yet.
        if (isCapturing()) {
            open();
            notifyCaptureState(true);
        } else {
            release();
            notifyCaptureState(false);
        }
    }

    public static boolean isCapturing() {
        return enabled && active && audioSessionId != -1;
    }

    public static void setTagActive(String tag, boolean isActive) {
        if (isActive) {
            activeTags.add(tag);
        } else {
            activeTags.remove(tag);
        }
        enabled = !activeTags.isEmpty();
        refresh();
    }

    public static void setActive(boolean isActive) {
        active = isActive;
        refresh();
    }

    public static void setAudioSession(int sessionId) {
        int oldSession = audioSessionId;
        if (oldSession != sessionId) {
            // A different session first queues release of the old visualizer. refresh then queues
            // opening one for the new id, if capture conditions hold.
            release();
        }
        audioSessionId = sessionId;
        refresh();
    }

    private static void openInner() {
        if (visualizer == null) {
            synchronized (lock) {
                try {
                    // Checked again under the lock, so two queued opens create only one
                    // visualizer.
                    if (visualizer == null) {
                        if (AppConfig.DEBUG) {
                            Log.e("BVisualizer", "open 111 : " + audioSessionId);
                        }

                        visualizer = new Visualizer(audioSessionId);
                        visualizer.setEnabled(false);

                        int[] range = Visualizer.getCaptureSizeRange();
                        int minSize = range[0];
                        int maxSize = range[1];

                        // Chooses the capture size nearest 1024 within the platform range: a range
                        // of 128 to 2048 gives 1024, 2048 to 8192 gives 2048, and 128 to 512 gives
                        // 512.
                        if (minSize >= 1024) {
                            visualizer.setCaptureSize(minSize);
                        } else if (maxSize < 1024) {
                            visualizer.setCaptureSize(maxSize);
                        } else {
                            visualizer.setCaptureSize(1024);
                        }

                        // Captures at half the maximum rate, with the waveform on and FFT off.
                        visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, false);
                        // 0 is Visualizer.SCALING_MODE_NORMALIZED.
                        visualizer.setScalingMode(0);
                        visualizer.setEnabled(true);
                    }
                } catch (Exception e) {
                    if (AppConfig.DEBUG) {
                        AppConfig.logError("BVisualizer", e.getMessage());
                    }
                    // Any failure while creating or configuring releases whatever was created.
                    // This is safe under the held lock because the lock is reentrant.
                    releaseInner();
                }
            }
        }
    }

    public static void release() {
        if (AppConfig.DEBUG) {
            Log.e("BVisualizer", "release");
        }
        ThreadPool.getExecutor().execute(() -> releaseInner());
    }

    public static void setFullWave(boolean fullWave) {
        // Only affects later captures; no refresh is triggered.
        fullWaveCapture = fullWave;
    }
}
