/*
 * Static helpers that the equalizer screen calls to show its reverb list, effect option list and
 * name dialogs, and to post work to an activity's main thread. Every dialog reaches the current
 * state through the EqualizerController singleton and its EffectManager, looked up at the time of
 * use rather than held. Saving copies the current effect, gives it a type above every existing one
 * and a typed name; renaming and deleting go straight to the manager. Name entry is shared by
 * saving and renaming through showNameDialog, which calls back only with a non-empty name.
 */
package app.player.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Selection;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.color.ThemedDialogs;
import app.theme.ThemeManager;
import app.theme.ThemeViewTagApplier;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import com.prisario.music.entity.Effect;
import dialog.DialogHelper;
import dialog.DialogUtil;
import dialog.ListDialogUtil;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.ToastUtil;

/** The equalizer screen's dialogs (reverb, saving and editing presets), and running work on a live screen. */
public final class MainThreadHelper {

    /** Told which reverb the user picked. */
    public interface ReverbSelectListener {
        void onReverbSelected(int index);
    }


    private MainThreadHelper() {
    }

    /** Runs the action on the activity's main thread unless the activity is finishing. */
    public static void execute(Activity activity, Runnable action) {
        // A finishing activity gets nothing: the action is dropped, not kept for later.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    /** Lists the reverbs; the picked one is applied and saved. */
    public static void showReverbPicker(Activity activity, ReverbSelectListener listener) {
        List<String> items = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
        builder.items = items;
        // The row at the stored reverb index is shown checked.
        builder.checkedIndex = EqualizerController.getInstance().getVirtualizerSetting();
        builder.itemClickListener = (parent, view, position, id) -> {
            // The list closes first, then the picked position is applied through the controller,
            // and only then is the listener told.
            DialogHelper.dismiss();
            EqualizerController.getInstance().setAudioSession(position, true);
            listener.onReverbSelected(position);
        };
        ListDialogUtil.showList(activity, builder);
    }

    /** Asks for a name and saves the current band levels as a new effect. */
    public static void showSaveDialog(Activity activity) {
        EffectManager manager = EqualizerController.getInstance().getEffectManager();
        showNameDialog(activity, R.string.save, manager.newEffectName(activity), name -> {
            // The new effect starts from a copy of the current one, then gets its own type and
            // name before it is added.
            Effect effect = manager.getCurrentEffect().copy();
            effect.setType(newSavedType(manager));
            effect.setName(name);
            manager.addEffect(effect);
        });
    }

    // An effect's type tells it from the others of its list: 1 is the custom effect, from 2 the presets, then the
    // effects saved under a name, each with a type of its own.
    private static int newSavedType(EffectManager manager) {
        // Starts above the custom type and the preset types: with 10 preset icons, presets take 2
        // to 11 and this starts at 12; a saved effect of type 14 then lifts it to 15.
        int type = 2 + EffectPresetAdapter.effectIcons.length;
        // Each entry of the manager's list is cast to Effect.
        for (Object effect : manager.getEffects()) {
            type = Math.max(type, ((Effect) effect).getType() + 1);
        }
        return type;
    }

    /** Rename or delete a saved effect. */
    public static void showEffectOptions(Activity activity, Effect effect) {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.rename));
        items.add(activity.getString(R.string.delete));
        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
        builder.title = effect.getDisplayName(activity);
        builder.items = items;
        builder.itemClickListener = (parent, view, position, id) -> {
            DialogHelper.dismiss();
            EffectManager manager = EqualizerController.getInstance().getEffectManager();
            // Position 0 is rename and any other is delete, following the order the items were
            // added.
            if (position == 0) {
                showNameDialog(activity, R.string.rename, effect.getName(), name -> manager.renameEffect(effect, name));
            } else {
                manager.removeEffect(effect);
            }
        };
        ListDialogUtil.showList(activity, builder);
    }

    private interface NameCallback {
        void onName(String name);
    }

    private static void showNameDialog(Activity activity, int titleId, String initialName, NameCallback callback) {
        // The layout's root view is cast, so it must be an EditText.
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, ThemeViewTagApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        EditTextUtil.setMaxLength(editText, 120);
        editText.setText(initialName);
        // The whole suggested name is selected, so typing replaces it.
        Selection.selectAll(editText.getText());
        KeyboardUtil.showKeyboard(editText, activity);
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
        builder.title = activity.getString(titleId);
        builder.customView = editText;
        builder.softInputMode = 37;
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = (dialog, which) -> {
            String name = EditTextUtil.getText(editText, true);
            // An empty name shows a toast and returns before dismiss() and the callback, so
            // nothing is saved or renamed.
            if (name.isEmpty()) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            dialog.dismiss();
            callback.onName(name);
        };
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = (dialog, which) -> dialog.dismiss();
        // The keyboard is hidden however the dialog closes, OK, cancel or otherwise.
        builder.dismissListener = (DialogInterface dialog) -> KeyboardUtil.hideKeyboard(editText, activity);
        DialogUtil.show(activity, builder);
    }
}
