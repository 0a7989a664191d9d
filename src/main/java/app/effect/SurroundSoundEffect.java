/*
 * Preset with id 3 that leaves the equalizer off with flat bands. It enables loudness at gain 0.9,
 * because attach feeds the virtualizer hooks into the loudness controls.
 */
package app.effect;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

class SurroundSoundEffect extends PresetEffect
{

    @Override
    public int getId(){
        return 3;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_surround_sound);
    }

    @Override
    protected float getVirtualizerStrength(){
        return 0.9F;
    }

    @Override
    protected boolean isVirtualizerOn(){
        return true;
    }
}
