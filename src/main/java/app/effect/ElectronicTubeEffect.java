/*
 * Preset with id 0 that turns the equalizer on and supplies two ten-band tables.
 * PresetEffect.attach uses table A when the minimum band level reads 1 and table B otherwise, and
 * leaves every other control off.
 */
package app.effect;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

class ElectronicTubeEffect extends PresetEffect
{

    @Override
    public int getId(){
        return 0;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_electronic_tube);
    }

    @Override
    protected boolean isEqualizerOn(){
        return true;
    }

    @Override
    protected int[] getBandLevelsA(){return new int[] { 0, 800, 0, 700, 0, 300, 0, 600, 0, 0 };}

    @Override
    protected int[] getBandLevelsB(){return new int[] { 840, 723, 316, 590, 0, 0, 0, 0, 0, 0 };}
}
