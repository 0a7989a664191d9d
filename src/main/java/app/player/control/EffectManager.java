/*
 * Keeps the list of stored equalizer effects plus one current effect, and carries each change to
 * the engine, the settings and the database. The current effect is a single object: selection,
 * removal and loading copy values into it. The list is filled by a background load that replaces
 * its contents on the UI thread. Each change posts an EffectChangedEvent flagging what changed and
 * refreshes the equalizer widget. Removal, renaming and band edits update memory first and write
 * to the database on a background thread. addEffect inserts first and updates the list afterwards.
 * Band edits are mirrored into the list's first entry, which the preset popup leaves out.
 */
package app.player.control;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Effect;
import com.prisario.music.widget.WidgetEqualizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.BackgroundTask;
import data.MusicDatabase;
import engine.EffectEngine;
import event.EventDispatcher;
import feature.FeatureFlags;
import task.DelayedTaskRunner;
import util.AppContext;
import util.CollectionUtils;
import util.IntParser;
import util.TaskExecutor;
import util.VolumeRequest;

public class EffectManager {

    /**
     * Flags telling listeners which aspects changed: the current effect's name, its band values,
     * the effect list, or the enabled state. One event may set several flags, and they are set
     * only in the constructor.
     */
    public static class EffectChangedEvent {
        private boolean nameChanged;
        private boolean valueChanged;
        private boolean listChanged;
        private boolean enableChanged;

        public EffectChangedEvent(boolean nameChanged, boolean valueChanged,
                                   boolean listChanged, boolean enableChanged) {
            this.nameChanged = nameChanged;
            this.valueChanged = valueChanged;
            this.listChanged = listChanged;
            this.enableChanged = enableChanged;
        }

        public boolean isEnableChanged() {
            return enableChanged;
        }

        public boolean isNameChanged() {
            return nameChanged;
        }

        public boolean isValueChanged() {
            return valueChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        @Override
        public String toString() {
            return "EventEffectChanged{mNameChanged=" + nameChanged
                    + ", mValueChanged=" + valueChanged
                    + ", mListChanged=" + listChanged
                    + ", mEnableChanged=" + enableChanged + "}";
        }
    }

    /**
     * Holds Effect objects with no generic type. It is package-visible so LoadEffectsResultTask
     * can replace its contents. getEffects hands out this same list object.
     */
    final List effects = new ArrayList();
    /**
     * The same instance for the manager's whole life. Callers holding getCurrentEffect see later
     * changes, because values are copied into it rather than the reference being replaced.
     */
    private final Effect currentEffect = new Effect();

    /**
     * Runs at most once while the lock setting stays set: when FeatureFlags.isEnabled(1) holds and
     * the lock is clear, the database saves its effects and the lock is set. It is called from
     * LoadEffectsTask on a background thread.
     */
    final void applyCurrentEffect() {
        if (FeatureFlags.isEnabled(1) && !AudioSettings.isEffectLocked()) {
            MusicDatabase.getInstance().saveEffects();
            AudioSettings.setEffectLocked(true);
        }
    }

    /**
     * Persists only the preset index and the name; band values reach the database through
     * updateEffect in setBandLevel.
     */
    private void saveCurrentEffect() {
        AudioSettings.saveEffect(currentEffect.getPresetIndex(), currentEffect.getName());
    }

    public void removeEffect(final Effect effect) {
        // The result only feeds the list-changed flag. The database delete below runs even when
        // the effect was not in the list.
        boolean removed = this.effects.remove(effect);

        if (IntParser.isEqual(effect, this.currentEffect)) {
            // When the removed effect matches the current one, the current effect falls back. If
            // the list is now empty, it becomes a fresh enabled "Custom" entry of type 1.
            // Otherwise it takes the first remaining entry. Either way its bands go to the engine
            // before saving and notifying.
            if (this.effects.isEmpty()) {
                this.currentEffect.setType(1);
                this.currentEffect.setName("Custom");
                this.currentEffect.setEnabled(true);
            } else {
                this.currentEffect.copyFrom((Effect) this.effects.get(0));
            }
            EqualizerFormat.setBandLevels(this.currentEffect.getBands());
            saveCurrentEffect();
            notifyChanged(true, true, removed, false);
        } else {
            notifyChanged(false, false, removed, false);
        }

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().deleteEffect(effect);
            }
        });
    }

    public Effect getCurrentEffect() {
        return this.currentEffect;
    }

    /**
     * Linear search using equals. It returns 0 both for a match at position 0 and for no match at
     * all.
     */
    public int indexOfCurrentEffect() {
        for (int i = 0; i < this.effects.size(); i++) {
            Effect effect = (Effect) this.effects.get(i);
            if (this.currentEffect.equals(effect)) {
                return i;
            }
        }
        return 0;
    }

    public List getEffects() {
        return this.effects;
    }

    /**
     * Appends 1, 2, 3 and so on to the localized base name and returns the first result no effect
     * already uses. For example, with "<base> 1" and "<base> 2" taken, it returns "<base> 3". The
     * loop ends because the list is finite.
     */
    public String newEffectName(Context context) {
        String baseName = context.getString(R.string.equalizer_new_effect) + " ";
        int index = 1;
        while (true) {
            String name = baseName + index;
            boolean exists = false;
            Iterator iterator = this.effects.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Effect effect = (Effect) iterator.next();
                if (name.equals(effect.getName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return name;
            }
            index++;
        }
    }

    public void addEffect(final Effect effect) {
        // Only effects not flagged user-defined are stored. The database insert runs on a
        // background thread. Adding to the list, making the effect current and notifying follow on
        // the UI thread, so the entry appears only after the insert returns.
        if (!effect.isUserDefined()) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().insertEffect(effect);
                    TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EffectManager.this.effects.add(effect);
                            EffectManager.this.currentEffect.copyFrom(effect);
                            EffectManager.this.saveCurrentEffect();
                            EffectManager.this.notifyChanged(true, false, true, false);
                        }
                    });
                }
            });
        }
    }

    void loadEffects(VolumeRequest callback) {
        // The current effect is set synchronously from the stored type and that type's stored
        // name. If the database has no match, a "Custom" placeholder carries the type as its
        // preset index. The full list then loads in the background.
        int effectType = AudioSettings.getEffectType();

        Effect existingEffect = MusicDatabase.getInstance().findEffect(
                AudioSettings.getEffectName(effectType), effectType);

        if (existingEffect != null) {
            this.currentEffect.copyFrom(existingEffect);
        } else {
            this.currentEffect.setPresetIndex(effectType);
            this.currentEffect.setName("Custom");
            this.currentEffect.setEnabled(true);
        }

        // With a callback, the callback replaces the default list-changed notification once the
        // list is in (see LoadEffectsResultTask).
        BackgroundTask.execute(new LoadEffectsTask(this, effectType, callback));
    }

    public void notifyChanged(boolean nameChanged, boolean valueChanged,
                              boolean listChanged, boolean enableChanged) {
        EffectChangedEvent event = new EffectChangedEvent(nameChanged, valueChanged, listChanged, enableChanged);
        EventDispatcher.getInstance().post(event);
        WidgetEqualizer.refreshWidgetData(AppContext.getInstance().getContext());
    }

    public void resetEffect() {
        // After the reload finishes, listeners get an event marking the name, the list and the
        // enabled state as changed.
        loadEffects(manager -> {
            ((EffectManager) manager).notifyChanged(true, false, true, true);
            return true;
        });

        // The engine preset is set right away, before the asynchronous list load completes.
        EffectEngine.getInstance().setPreset(AudioSettings.getEffectType());

        // With the virtualizer switch on, the effect group is rebuilt through
        // reopenAudioEffect(false, true). Otherwise the current bands go straight to the engine.
        if (EqualizerController.getInstance().isVirtualizerEnabled()) {
            EqualizerController.getInstance().reopenAudioEffect(false, true);
        } else {
            EqualizerFormat.setBandLevels(this.currentEffect.getBands());
        }
    }

    public void renameEffect(final Effect effect, String name) {
        // The passed effect is renamed even when it is not current. currentEffect is a separate
        // object, so it is renamed as well when the two match.
        effect.setName(name);

        if (IntParser.isEqual(effect, this.currentEffect)) {
            this.currentEffect.setName(name);
            notifyChanged(true, false, false, false);
        }

        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().updateEffect(effect);
            }
        });
    }

    public void selectEffectAt(int index) {
        // Out-of-range positions are ignored without notifying.
        if (CollectionUtils.isInvalidIndex(this.effects, index)) {
            return;
        }
        selectEffect((Effect) this.effects.get(index));
    }

    public void selectEffect(Effect effect) {
        // This is a reference check: passing getCurrentEffect() itself does nothing, while an
        // equal but distinct object is still applied.
        if (this.currentEffect != effect) {
            this.currentEffect.copyFrom(effect);
            EqualizerFormat.setBandLevels(effect.getBands());

            saveCurrentEffect();

            // Picking an effect also switches effects on if they were off, and the event then
            // marks the enabled state as changed too.
            if (!EqualizerController.getInstance().isAudioEffectEnabled()) {
                EqualizerController.getInstance().setAudioEffectEnabled(true, true);
                notifyChanged(true, true, false, true);
            } else {
                notifyChanged(true, true, false, false);
            }
        }
    }

    public void setBandLevel(int band, int level) {
        EqualizerFormat.setBandLevel(band, level);
        this.currentEffect.setBand(band, level);

        // Editing a band of a preset turns the current effect into the user's own. The list's
        // first entry takes the full current band set, and the current effect becomes type 1,
        // enabled, with the localized user-defined name, which is saved and announced.
        if (!this.currentEffect.isUserDefined()) {
            if (!this.effects.isEmpty()) {
                Effect first = (Effect) this.effects.get(0);
                first.setBands(this.currentEffect.getBands());
            }

            this.currentEffect.setType(1);
            this.currentEffect.setEnabled(true);
            this.currentEffect.setName(AppContext.getInstance().getContext().getString(R.string.equalizer_effect_user_defined));

            saveCurrentEffect();
            notifyChanged(true, false, false, false);
        }

        // The list's first entry also takes this single band, keeping it in step with the current
        // effect.
        if (!this.effects.isEmpty()) {
            Effect first = (Effect) this.effects.get(0);
            first.setBand(band, level);
        }

        // Values are taken through copy() now. The database write is posted under the key
        // "EqualizerBandSaver" with a 1000 ms delay, then runs on a background thread.
        final Effect effectCopy = this.currentEffect.copy();
        DelayedTaskRunner.postDelayed("EqualizerBandSaver", new Runnable() {
            @Override
            public void run() {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicDatabase.getInstance().updateEffect(effectCopy);
                    }
                });
            }
        }, 1000L);
    }
}
