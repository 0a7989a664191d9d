/*
 * Preset with id 4 that turns the equalizer on with two ten-band tables. Table A is used when the
 * minimum band level reads 1 and table B otherwise, and the PresetEffect defaults leave every
 * other control off at zero.
 */
package app.effect;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

class MagicSoundEffect extends PresetEffect
{
    @Override
    public int getId(){
        return 4;
    }

    @Override
    public String getName2(Context context){
        return context.getString(R.string.equalizer_effect_magic_sound);
    }

    @Override
    protected int[] getBandLevelsA(){
        return new int[] { 0, 0, 0, 0, 0, 0, 0, 1500, 1200, 1200 };
    }

    @Override
    protected int[] getBandLevelsB(){
        return new int[] { -200, 0, 800, 900, 400, 0, 0, 0, 0, 0 };
    }

    @Override
    protected boolean isEqualizerOn(){
        return true;
    }
}
