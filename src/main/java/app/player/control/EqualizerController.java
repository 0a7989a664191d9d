/*
 * Process-wide singleton tying together the EffectManager, the active EffectGroup and the values
 * stored in AudioSettings. Construction loads the effect list, builds a group for the stored group
 * id, attaches the manager to it, and pushes stored values to the engine without saving. Setters
 * taking a save flag push a value to the engine and, when save is true, store it in AudioSettings.
 * Several of them also call ensureAudioEffect first so a user-defined group is active. Volume
 * setters store a value and schedule a stereo volume update 200 ms later under the shared key
 * "reopenAudioEffect".
 */
package app.player.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import app.effect.EffectGroup;
import app.effect.EffectHolder;
import engine.EffectEngine;
import app.audio.controller.AudioController;
import app.audio.controller.VolumeController;
import task.DelayedTaskRunner;
import util.AppConfig;
import util.AppContext;

public class EqualizerController {
    private static EqualizerController instance;

    private final EffectManager effectManager;
    private EffectGroup audioEffect;
    /**
     * Raised when a new session is attached and the engine reports it does not hold control. It is
     * cleared only through setNoticePending.
     */
    private boolean noticePending;

    private EqualizerController() {
        effectManager = new EffectManager();
        // A null callback means the finished load posts a plain list-changed event.
        effectManager.loadEffects(null);

        EffectGroup group = EffectGroup.create(AudioSettings.getEffectGroupId(),
                AudioSettings.isVirtualizerEnabled());
        audioEffect = group;
        audioEffect.attach(effectManager);

        // Startup applies stored values with save false, so nothing is written back to
        // AudioSettings.
        setBassLevel(getVirtualizerStrength(), false);
        setVirtualizerEnabledAndReopen(isLoudnessEnabled(), false);
        setEqualizerEnabled(isBassBoostEnabled(), false);
    }

    private void setAudioEffect(EffectGroup newEffect) {
        // Swaps groups only when they differ by equals. The old group is released before the new
        // one gets the manager, and the audio controller is then told through an EffectHolder
        // message.
        if (!audioEffect.equals(newEffect)) {
            audioEffect.release();
            audioEffect = newEffect;
            audioEffect.attach(effectManager);
            AudioController.getInstance().notifyMessage(new EffectHolder(audioEffect));
        }
    }

    public void setAudioSession(int level, boolean save) {
        if (save) {
            ensureAudioEffect();
        }
        // Passes level to VirtualizerControls as the virtualizer strength; with save, it is also
        // stored as the virtualizer setting.
        VirtualizerControls.setVirtualizerStrength(level);
        if (save) {
            AudioSettings.setVirtualizerSetting(level);
        }
    }

    public void setBassBoostStrengthAndReopen(float strength) {
        AudioSettings.setBassBoostStrength(strength);
        // The stored strength and gain are read when the task runs, 200 ms later, so the value
        // saved just above is used.
        DelayedTaskRunner.postDelayed("reopenAudioEffect", new Runnable() {
            @Override
            public void run() {
                AudioController.getInstance().setStereoVolume(
                        EqualizerController.this.getBassBoostStrength(),
                        EqualizerController.this.getLoudnessGain());
            }
        }, 200L);
    }

    public static EqualizerController getInstance() {
        if (instance == null) {
            synchronized (EqualizerController.class) {
                if (instance == null) {
                    instance = new EqualizerController();
                }
            }
        }

        return instance;
    }

    public void setVirtualizerEnabledAndReopen(boolean enabled, boolean save) {
        // With save false this method changes nothing. With save true the flag is stored, and 200
        // ms later the stereo volume becomes (bass-boost strength, loudness gain) when enabled or
        // (1, 1) when disabled.
        if (save) {
            AudioSettings.setLoudnessEnabled(enabled);

            float volumeLeft = 1.0f;
            float volumeRight = 1.0f;

            if (enabled) {
                volumeLeft = getBassBoostStrength();
                volumeRight = getLoudnessGain();
            }

            final float left = volumeLeft;
            final float right = volumeRight;

            DelayedTaskRunner.postDelayed("reopenAudioEffect", new Runnable() {
                @Override
                public void run() {
                    AudioController.getInstance().setStereoVolume(left, right);
                }
            }, 200L);
        }
    }

    public void setBassBoostLevel(float ratio, boolean save) {
        if (save) {
            ensureAudioEffect();
        }
        // Passes ratio to LoudnessControls as the loudness gain and, with save, stores it as the
        // loudness ratio.
        LoudnessControls.setLoudnessGain(ratio);
        if (save) {
            AudioSettings.setLoudnessRatio(ratio);
        }
    }

    public void setEqualizerEnabled(boolean enabled, boolean save) {
        // There is no ensureAudioEffect call here, so the engine is updated whatever group is
        // active.
        EffectToggles.setBassBoostEnabled(enabled);
        if (save) {
            AudioSettings.setBassBoostEnabled(enabled);
        }
    }

    public boolean isAudioEffectEnabled() {
        // True only when the active group is user-defined and the stored switch is on.
        return audioEffect.isUserDefined() && AudioSettings.isAudioEffectEnabled();
    }

    public float getBassBoostRatio() {
        // A stored value (in thousandths) takes precedence once, then is cleared
        float storedRatio = AudioSettings.getStoredBassBoostRatio();

        if (storedRatio >= 0) {
            AudioSettings.setStoredBassBoostRatio(-1);
            // For example, a stored 1500 becomes 1.5, which is saved and returned. Because the
            // stored value was reset to -1, the next call returns getDefaultBassBoostRatio()
            // instead.
            float ratio = storedRatio / 1000.0f;
            AudioSettings.setBassBoostRatio(ratio);
            return ratio;
        }

        return AudioSettings.getDefaultBassBoostRatio();
    }

    public EffectGroup getAudioEffect() {
        return this.audioEffect;
    }

    public int getAudioSessionId() {
        // The stored group id, the same value reopenAudioEffect uses to build groups.
        return AudioSettings.getEffectGroupId();
    }

    public EffectManager getEffectManager() {
        return this.effectManager;
    }

    public float getBassBoostStrength() {
        return AudioSettings.getBassBoostStrength();
    }

    public float getVirtualizerStrength() {
        return AudioSettings.getVirtualizerStrength();
    }

    public int getVirtualizerSetting() {
        return AudioSettings.getVirtualizerSetting();
    }

    public float getLoudnessGain() {
        return AudioSettings.getLoudnessGain();
    }

    public boolean isLoudnessEnabled() {
        return AudioSettings.isLoudnessEnabled();
    }

    public float getLoudnessRatio() {
        // The same one-shot conversion as getBassBoostRatio: a stored 800 gives 0.8 once, then
        // later calls return the default.
        float storedRatio = AudioSettings.getStoredLoudnessRatio();

        if (storedRatio >= 0) {
            AudioSettings.setStoredLoudnessRatio(-1);
            float ratio = storedRatio / 1000.0f;
            AudioSettings.setLoudnessRatio(ratio);
            return ratio;
        }

        return AudioSettings.getDefaultLoudnessRatio();
    }

    public boolean isBassBoostEnabled() {
        return AudioSettings.isBassBoostEnabled();
    }

    public boolean isVirtualizerEnabled() {
        return AudioSettings.isVirtualizerEnabled();
    }

    public void startAudioEffect() {
        this.audioEffect.activate();
    }

    public void stopAudioEffect() {
        this.audioEffect.deactivate();
    }

    public void ensureAudioEffect() {
        // Only when the active group is not user-defined, it is rebuilt through
        // reopenAudioEffect(false, true), which also stores the virtualizer switch as off.
        if (!audioEffect.isUserDefined()) {
            reopenAudioEffect(false, true);
        }
    }

    public void setAudioEffectEnabled(boolean enabled, boolean save) {
        if (AppConfig.DEBUG) {
            Log.e(getClass().getName(), "setAudioEffectEnabled:" + enabled);
        }

        if (save) {
            ensureAudioEffect();
        }

        // One switch goes to the equalizer, looping, loudness and virtualizer, followed by
        // EffectToggles.enableEffect.
        EqualizerFormat.setEqualizerEnabled(enabled);
        PlaybackActions.setLooping(enabled);
        LoudnessControls.setLoudnessEnabled(enabled);
        VirtualizerControls.setVirtualizerEnabled(enabled);
        EffectToggles.enableEffect();

        // Only saved changes reach listeners, as an event flagging just the enabled state.
        if (save) {
            AudioSettings.setAudioEffectEnabled(enabled);
            effectManager.notifyChanged(false, false, false, true);
        }
    }

    public void setAudioSessionAndVisualizer(int audioSessionId) {
        EffectEngine.getInstance().setAudioSession(audioSessionId);
        VisualizerManager.setAudioSession(audioSessionId);
        // Checked after the session switch. If the engine holds no control, the pending notice is
        // raised.
        if (!EffectEngine.getInstance().hasControl()) {
            noticePending = true;
        }
    }

    /** Whether the notice that another app holds the sound effects waits to be shown. */
    public boolean isNoticePending() {
        return noticePending;
    }

    public void setNoticePending(boolean pending) {
        noticePending = pending;
    }

    /** A volume key went down: the music volume goes one step up or down, with the system's volume panel. */
    public void onVolumeKeyDown(boolean up) {
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /** A volume key came up: the volume's listeners show the new volume. */
    public void onVolumeKeyUp() {
        VolumeController.getInstance().notifyListeners();
    }

    public void setLoudnessLevel(float speed, boolean save) {
        if (save) {
            ensureAudioEffect();
        }
        // Passes the value to PlaybackActions.setSpeed and, with save, stores it through
        // setBassBoostRatio.
        PlaybackActions.setSpeed(speed);
        if (save) {
            AudioSettings.setBassBoostRatio(speed);
        }
    }

    public void reopenAudioEffect(boolean enabled, boolean save) {
        // Builds a group for the stored group id with the given flag. setAudioEffect installs it
        // only when it differs from the current one.
        EffectGroup effect = EffectGroup.create(getAudioSessionId(), enabled);
        setAudioEffect(effect);

        if (save) {
            AudioSettings.setVirtualizerEnabled(enabled);
        }
    }

    public void selectPreset(int type, boolean save) {
        // The type serves as the new group's id, always created enabled. Saving stores it as the
        // group id and turns the stored virtualizer switch on if it was off.
        EffectGroup effect = EffectGroup.create(type, true);
        setAudioEffect(effect);

        if (save) {
            AudioSettings.setEffectGroupId(type);

            if (!isVirtualizerEnabled()) {
                AudioSettings.setVirtualizerEnabled(true);
            }
        }
    }

    public void setVolumeBoost(float volume) {
        AudioSettings.setVolumeBoost(volume);
        // Same delayed stereo volume update as setBassBoostStrengthAndReopen, read from storage
        // when it runs.
        DelayedTaskRunner.postDelayed("reopenAudioEffect", new Runnable() {
            @Override
            public void run() {
                AudioController.getInstance().setStereoVolume(
                        EqualizerController.this.getBassBoostStrength(),
                        EqualizerController.this.getLoudnessGain());
            }
        }, 200L);
    }

    public void setBassLevel(float strength, boolean save) {
        // Engine first, then with save the value is stored through setBassLevel.
        EffectToggles.setBassBoostStrength(strength);
        if (save) {
            AudioSettings.setBassLevel(strength);
        }
    }

    /** The user-defined effect applies the user's own values again. */
    public void reset() {
        audioEffect.attach(effectManager);
    }

    /** Playback stopped: the visualizer stops capturing. */
    public void onPlaybackStopped() {
        VisualizerManager.setActive(false);
    }

    /** The app came up: the kept values go onto the session again and the visualizer follows playback. */
    public void attach() {
        EffectEngine.getInstance().restore();
        EffectToggles.enableEffect();
        VisualizerManager.setActive(AudioController.getInstance().isPlaying());
    }

    /** Nothing of the app is left: the visualizer stops. */
    public void detach() {
        VisualizerManager.setActive(false);
    }

    /** Lets the session's audio effects go; they are made again for the next session. */
    public void release() {
        EffectEngine.getInstance().release();
    }

    public void attachPlayer(MediaPlayer mediaPlayer) {
        EffectEngine.getInstance().attachPlayer(mediaPlayer);
    }
}
