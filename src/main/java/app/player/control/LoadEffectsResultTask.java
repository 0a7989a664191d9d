/*
 * UI-thread half of the effect load: refills the manager's list with the loaded effects, then
 * hands the manager to the callback or, without one, posts a list-changed event.
 */
package app.player.control;

import java.util.List;

class LoadEffectsResultTask implements Runnable {

    final LoadEffectsTask task;
    final List loadedEffects;

    LoadEffectsResultTask(LoadEffectsTask task, List loadedEffects) {
        this.task = task;
        this.loadedEffects = loadedEffects;
    }

    @Override
    public void run() {
        // Cleared and refilled in place, so anyone holding the list from getEffects sees the new
        // entries.
        this.task.manager.effects.clear();
        this.task.manager.effects.addAll(this.loadedEffects);

        if (this.task.callback != null) {
            this.task.callback.onResult(this.task.manager);
        } else {
            this.task.manager.notifyChanged(false, false, true, false);
        }
    }
}
