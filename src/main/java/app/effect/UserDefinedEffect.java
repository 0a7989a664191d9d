/*
 * Effect with id -1 that applies the user's own settings rather than a fixed table. attach reads
 * band levels from the manager's current effect and the saved ratios from AudioSettings. activate
 * resets the equalizer controller, and deactivate calls each control's reset or enable helper when
 * audio effects are on.
 */
package app.effect;

import android.content.Context;
import android.util.Log;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.AudioSettings;
import app.player.control.EffectManager;
import app.player.control.EffectToggles;
import app.player.control.EqualizerFormat;
import app.player.control.LoudnessControls;
import app.player.control.PlaybackActions;
import app.player.control.VirtualizerControls;

import app.player.control.EqualizerController;

import util.AppConfig;

class UserDefinedEffect extends EffectGroup
{
    public UserDefinedEffect()
    {
    }

    public int getId()
    {
        return -1;
    }

    public String getName2(Context context)
    {
        return context.getString(R.string.equalizer_effect_user_defined);
    }

    public void activate()
    {
        EqualizerController.getInstance().reset();
    }

    public void deactivate()
    {
        boolean enabled = AudioSettings.isAudioEffectEnabled();
        if (enabled) {
            EqualizerFormat.resetEqualizer();
        }
        if (enabled) {
            PlaybackActions.stopPlayback();
        }
        if (enabled) {
            LoudnessControls.enableLoudness();
        }
        if (enabled) {
            VirtualizerControls.enableVirtualizer();
        }
        // enableEffect still runs when effects are off but bass boost is on, and it is skipped
        // only when both settings are off.
        if ((!enabled) && (!AudioSettings.isBassBoostEnabled())) {
            return;
        }
        EffectToggles.enableEffect();
    }

    public void attach(EffectManager musicController)
    {
        if( AppConfig.DEBUG ) Log.e(getClass().getName(),"attach111:");
        // Band levels come from the manager's current effect, so the manager must already hold one
        // when attach runs.
        EqualizerFormat.setBandLevels(musicController.getCurrentEffect().getBands());
        PlaybackActions.setSpeed(AudioSettings.getDefaultBassBoostRatio());
        LoudnessControls.setLoudnessGain(AudioSettings.getDefaultLoudnessRatio());
        VirtualizerControls.setVirtualizerStrength(AudioSettings.getVirtualizerSetting());
        // All four controls share the single audio-effect flag, whereas presets enable each one
        // separately.
        boolean enabled = AudioSettings.isAudioEffectEnabled();
        EqualizerFormat.setEqualizerEnabled(enabled);
        PlaybackActions.setLooping(enabled);
        LoudnessControls.setLoudnessEnabled(enabled);
        VirtualizerControls.setVirtualizerEnabled(enabled);
    }
}
