/*
 * Preset with id 2 that turns the equalizer on with two ten-band tables. Table A is used when the
 * minimum band level reads 1 and table B otherwise, and every other control stays off at zero.
 */
package app.effect;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

class ToneLowEffect extends PresetEffect
{

    @Override
    public int getId(){
        return 2;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_tone_low);
    }

    @Override
    protected boolean isEqualizerOn(){
        return true;
    }

    @Override
    protected int[] getBandLevelsA(){
        return new int[] { 600, 600, 600, 1000, 600, 600, -300, -300, -300, -300 };
    }

    @Override
    protected int[] getBandLevelsB(){
        return new int[] { 1500, 1088, 743, -1122, -1122, 0, 0, 0, 0, 0 };
    }
}
