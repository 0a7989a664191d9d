/*
 * Background half of the effect load started by EffectManager.loadEffects. It runs
 * applyCurrentEffect, queries the effects for the preset index, and posts LoadEffectsResultTask
 * with the result to the UI thread, where the list is actually replaced.
 */
package app.player.control;

import java.util.List;

import data.MusicDatabase;
import util.TaskExecutor;
import util.VolumeRequest;

class LoadEffectsTask implements Runnable {

    final EffectManager manager;
    final int presetIndex;
    final VolumeRequest callback;

    LoadEffectsTask(EffectManager manager, int presetIndex, VolumeRequest callback) {
        this.manager = manager;
        this.presetIndex = presetIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.manager.applyCurrentEffect();
        List effects = MusicDatabase.getInstance().queryEffects(this.presetIndex);
        TaskExecutor.getInstance().runOnUiThread(new LoadEffectsResultTask(this, effects));
    }
}
