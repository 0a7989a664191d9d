/*
 * Preset with id 5 that turns the equalizer on with two ten-band tables. Table A is used when the
 * minimum band level reads 1 and table B otherwise, and the PresetEffect defaults leave every
 * other control off at zero.
 */
package app.effect;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

class LiveTrebleEffect extends PresetEffect
{
    @Override
    public int getId(){
        return 5;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_Live_treble);
    }

    @Override
    protected int[] getBandLevelsA(){
        return new int[] { 600, 1000, 800, 500, 600, 1200, 400, 500, 800, 1300 };
    }

    @Override
    protected int[] getBandLevelsB(){
        return new int[] { 0, 0, 0, 1200, 1200, 0, 0, 0, 0, 0 };
    }

    @Override
    protected boolean isEqualizerOn(){
        return true;
    }

}
