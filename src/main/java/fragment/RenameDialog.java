/*
 * Shows an edit field filled with a set's name and renames the set on OK. A set with a positive id
 * is renamed as a playlist directly in the database on the main thread. Other sets are rewritten
 * in a background task, and their songs are then reloaded and pushed to the audio controller. Both
 * paths post a MusicSetEvent holding the set before and after, then announce a playlist change.
 */
package fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.ArrayList;

import app.audio.controller.AudioController;
import app.dialog3.BaseCommonDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import data.BackgroundTask;
import data.MusicDatabase;
import event.MusicSetEvent;
import skin.SkinTheme;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.TaskExecutor;
import util.ToastUtil;

/** Renames a set from its menu: a playlist by its name, an artist, album or genre in the tags of its songs. */
public class RenameDialog extends BaseCommonDialog implements View.OnClickListener {

    private EditText editText;
    private MusicSet musicSet;

    /** The set's menus open it with type 1 (rename from a menu). */
    public static RenameDialog newInstance(MusicSet set, int type) {
        RenameDialog dialog = new RenameDialog();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getWindowFlags() {
        return 37;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object type, View view) {
        // Themes the name field by its tag; other views fall back to the base dialog.
        if ("dialogEditText".equals(type)) {
            EditTextUtil.applyColors((EditText) view, skinTheme.getTextColor(), skinTheme.getKey());
            return true;
        }
        return super.applyTheme(skinTheme, type, view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Reads the set back from the arguments written by newInstance; onClick later works on
        // this instance.
        musicSet = getArguments().getParcelable("set");
        View root = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.new_playlist_title)).setText(
                musicSet.getId() > 0 ? R.string.rename_playlist : R.string.rename);
        editText = root.findViewById(R.id.new_playlist_edittext);
        EditTextUtil.setMaxLength(editText, 120);
        editText.setText(musicSet.getName());
        KeyboardUtil.showKeyboard(editText, activity);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
            return;
        }
        String name = EditTextUtil.getText(editText, false);
        // Empty input is refused with a toast, and the dialog stays open.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            return;
        }
        // The snapshot is taken before any change, so the event's old set keeps the previous name
        // even after musicSet is renamed below.
        MusicSet oldSet = new MusicSet();
        oldSet.copyFrom(musicSet);
        if (musicSet.getId() > 0) {
            // A duplicate playlist name is refused, and the dialog stays open.
            if (MusicDatabase.getInstance().isPlaylistNameExist(name)) {
                ToastUtil.show(activity, R.string.name_exist);
                return;
            }
            // The database is renamed before the in-memory set, so renamePlaylist still receives
            // the set under its old name.
            MusicDatabase.getInstance().renamePlaylist(musicSet, name);
            musicSet.setName(name);
            AudioController.getInstance().notifyMessage(new MusicSetEvent(oldSet, musicSet));
            AudioController.getInstance().notifyPlaylistChanged();
        } else {
            // Works on a copy, so musicSet itself keeps its old name in this branch.
            MusicSet edited = new MusicSet();
            edited.copyFrom(musicSet);
            edited.setName(name);
            BackgroundTask.execute(() -> {
                // Updates the stored set from the old values to the edited ones. It then reloads
                // the songs under the new name, so the controller holds their changed data before
                // listeners are told.
                MusicDatabase.getInstance().updateMusicSet(oldSet, edited);
                ArrayList<Music> musics = MusicDatabase.getInstance().getMusicList(edited);
                TaskExecutor.getInstance().post(() -> {
                    AudioController.getInstance().updateMusics(musics);
                    AudioController.getInstance().notifyMessage(new MusicSetEvent(oldSet, edited));
                    AudioController.getInstance().notifyPlaylistChanged();
                });
            });
        }
        // The success toast and the dismissal happen right away, even while the background update
        // of a non-playlist set is still running.
        ToastUtil.show(activity, R.string.rename_success);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides the keyboard opened in onCreateView, however the dialog was closed.
        KeyboardUtil.hideKeyboard(editText, activity);
    }
}
