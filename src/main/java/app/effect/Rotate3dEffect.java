/*
 * Preset with id 1. Where SdkVersion reports support, it enables loudness at gain 0.888 through
 * the virtualizer hooks. Otherwise attach starts a main-thread loop that ticks every 500 ms and
 * pans the stereo volume back and forth between the two channels, and release stops the loop and
 * restores both channels to 1.0.
 */
package app.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.EffectManager;

import app.audio.controller.AudioController;

import util.SdkVersion;

class Rotate3dEffect extends PresetEffect
        implements Runnable
{
    private final Handler hander = new Handler(Looper.getMainLooper());
    private boolean running;
    /**
     * phase runs from 0 to 1 and is the first channel's volume, and mInverted marks whether phase
     * is currently falling.
     */
    private float phase = 0.0F;
    private boolean mInverted;

    @Override
    public int getId(){
        return 1;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_3d_rotate);
    }

    @Override
    public void attach(EffectManager musicController){
        super.attach(musicController);
        if (!SdkVersion.isSupported()) {
            this.running = true;
            // Removing pending callbacks first keeps a repeated attach from running two loops at
            // once.
            this.hander.removeCallbacks(this);
            this.hander.postDelayed(this, 500L);
        }
    }

    @Override
    public void release(){
        super.release();
        if (!SdkVersion.isSupported()) {
            this.running = false;
            this.hander.removeCallbacks(this);
            this.phase = 0.0F;
            this.mInverted = false;
            AudioController.getInstance().applyStereoVolume(1.0F, 1.0F, false);
        }
    }

    @Override
    protected float getVirtualizerStrength(){
        if (SdkVersion.isSupported()) {
            return 0.888F;
        }
        return 0.0F;
    }

    @Override
    protected boolean isVirtualizerOn(){
        return SdkVersion.isSupported();
    }

    @Override
    public void run(){
        if (!this.running) {
            return;
        }
        // The next tick is posted before the phase moves, so the loop keeps going until release
        // clears running.
        this.hander.postDelayed(this, 500L);
        if (!this.mInverted) {
            // Steps of 0.1 reach the clamp at 1.0 after about ten ticks, roughly five seconds, and
            // then the direction flips.
            this.phase += 0.1F;
            if (this.phase >= 1.0F) {
                this.phase = 1.0F;
                this.mInverted = true;
            }
        }
        else
        {
            this.phase -= 0.1F;
            if (this.phase <= 0.0F)
            {
                this.phase = 0.0F;
                this.mInverted = false;
            }
        }
        update();
    }

    private void update(){
        // Example: a phase of 0.3 gives volumes 0.3 and 0.7, so the two channels add up to 1.
        float f = 1.0F - this.phase;
        AudioController.getInstance().applyStereoVolume(this.phase, f, false);
    }
}
