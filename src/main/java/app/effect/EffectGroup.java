/*
 * Builds audio effect groups and fixes their shared contract. create maps a group index and an
 * enable flag to one concrete preset or to the user-defined effect. Each subclass supplies an id,
 * a display name, activate and deactivate hooks, and an attach step that pushes its settings into
 * the player's effect controls. Equality and hashing rest on getId, and equality also requires the
 * same runtime class.
 */
package app.effect;

import android.content.Context;
import android.util.Log;

import app.player.control.EffectManager;

import util.AppConfig;

public abstract class EffectGroup {
    /**
     * When groupEnable is false the index is ignored and the user-defined effect is returned.
     * Indices 1 to 5 pick a preset, and any other value, such as 0 or 7, gets the electronic tube
     * preset.
     */
    public static EffectGroup create( int groupIndex,boolean groupEnable) {
        if( AppConfig.DEBUG ) Log.e("BaseEffectGroup","groupIndex:"+groupIndex+" groupEnable:"+groupEnable);
        if (!groupEnable) {
            return new UserDefinedEffect();
        }
        else if( groupIndex == 1 ){
            return new Rotate3dEffect();
        }
        else if( groupIndex == 2 ){
            return new ToneLowEffect();
        }
        else if( groupIndex == 3 ){
            return new SurroundSoundEffect();
        }
        else if( groupIndex == 4 ){
            return new MagicSoundEffect();
        }
        else if( groupIndex == 5 ){
            return new LiveTrebleEffect();
        }
        else{
            return new ElectronicTubeEffect();
        }
    }

    public abstract int getId();

    public abstract String getName2(Context context);

    public abstract void activate();

    public abstract void deactivate();

    public abstract void attach(EffectManager effectManager);

    public void release() {
    }

    @Override
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        EffectGroup group = (EffectGroup) other;
        if (getId() == group.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Only the user-defined group returns id -1.
     */
    public boolean isUserDefined() {
        return getId() == -1;
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
