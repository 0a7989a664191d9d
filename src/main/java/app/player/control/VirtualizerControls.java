/*
 * Static pass-throughs to the shared EffectEngine for the virtualizer: enabling it, switching it
 * on or off, and setting its strength.
 */
package app.player.control;

import engine.EffectEngine;

/**
 * 虚拟音效控制
 */
public abstract class VirtualizerControls {

    public static void enableVirtualizer() {
        EffectEngine.getInstance().enableVirtualizer();
    }

    public static void setVirtualizerEnabled(boolean enabled) {
        EffectEngine.getInstance().setVirtualizerEnabled(enabled);
    }

    public static void setVirtualizerStrength(int strength) {
        EffectEngine.getInstance().setVirtualizerStrength(strength);
    }
}
