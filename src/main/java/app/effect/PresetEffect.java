/*
 * Base for fixed presets. attach chooses one ten-entry band table, then sets the equalizer,
 * playback, loudness and virtualizer controls from small overridable hooks whose defaults leave
 * everything off and at zero. activate and deactivate do nothing here, so a preset's whole effect
 * is applied in attach.
 */
package app.effect;

import android.util.Log;

import app.player.control.EffectManager;
import app.player.control.EqualizerFormat;
import app.player.control.LoudnessControls;
import app.player.control.PlaybackActions;
import app.player.control.VirtualizerControls;

import util.AppConfig;

public abstract class PresetEffect extends EffectGroup
{

    @Override
    public void attach(EffectManager musicController){
        if( AppConfig.DEBUG ) Log.e(getClass().getName(),"attach111:");

        int[] levels;
        // Each preset keeps two tables because the choice depends on the equalizer's reported
        // minimum band level: exactly 1 selects A, and any other value selects B.
        if(EqualizerFormat.getBandLevelMin() == 1) {
            levels = getBandLevelsA();
        } else {
            levels = getBandLevelsB();
        }

        // A table of any length other than ten aborts attach before any control has been changed.
        if (levels.length != 10) {
            throw new IllegalArgumentException("Band length must be 10!");
        }

        EqualizerFormat.setEqualizerEnabled(isEqualizerOn());
        EqualizerFormat.setBandLevels(levels);

        // Each hook pair feeds a differently named control: the boost hooks drive looping and
        // speed, the virtualizer hooks drive loudness, and the bass hooks drive the virtualizer.
        PlaybackActions.setLooping(isBoostOn());
        PlaybackActions.setSpeed(getBoostLevel());

        LoudnessControls.setLoudnessEnabled(isVirtualizerOn());
        LoudnessControls.setLoudnessGain(getVirtualizerStrength());

        VirtualizerControls.setVirtualizerEnabled(isBassOn());
        VirtualizerControls.setVirtualizerStrength(getBassLevel());
    }

    @Override
    public void activate(){

    }

    @Override
    public void deactivate(){

    }

    /**
     * Both default tables are ten zeros, so a subclass that overrides neither still passes the
     * length check.
     */
    protected int[] getBandLevelsA(){
        return new int[10];
    }

    protected int[] getBandLevelsB(){
        return new int[10];
    }

    protected float getBoostLevel() {
        return 0.0F;
    }

    protected float getVirtualizerStrength(){
        return 0.0F;
    }

    protected int getBassLevel(){
        return 0;
    }

    protected boolean isEqualizerOn(){
        return false;
    }

    protected boolean isBoostOn() {
        return false;
    }

    protected boolean isBassOn()
    {
        return false;
    }

    protected boolean isVirtualizerOn()
    {
        return false;
    }
}
