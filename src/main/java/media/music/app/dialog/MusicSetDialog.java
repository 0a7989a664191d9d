/*
 * Asks for a playlist name and, on OK, checks and inserts the playlist in the music database
 * inside a BackgroundTask. In mode 2 it also adds the songs it was given. It then goes back to the
 * UI thread to update the host screen, announce the change and close. The songs and mode travel in
 * the fragment arguments, so they survive when the dialog is recreated.
 */
package media.music.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.dialog3.BaseCommonDialog;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import data.BackgroundTask;
import data.MusicDatabase;

import util.EditTextUtil;
import util.KeyboardUtil;
import util.ToastUtil;

/**
 * Asks for a name and makes a new playlist; in mode 2 the given songs go into it. On the playlist choice
 * screen the new playlist is listed there, checked.
 */
public class MusicSetDialog extends BaseCommonDialog implements View.OnClickListener {

    private EditText editText;

    public static MusicSetDialog newInstance(List<Music> musics, int mode) {
        MusicSetDialog dialog = new MusicSetDialog();
        Bundle args = new Bundle();
        // The Bundle needs an ArrayList, so any List is copied into one; a null list stays null
        // and is read back as no songs.
        args.putParcelableArrayList("musics", musics == null ? null : new ArrayList<>(musics));
        args.putInt("mode", mode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            final String name = EditTextUtil.getText(editText, false);
            // An empty name shows an error toast and leaves the dialog open.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            // Songs are added only in mode 2; in any other mode the songs in the arguments are
            // ignored.
            final List<Music> musics = getArguments() != null && getArguments().getInt("mode") == 2
                    ? getArguments().<Music>getParcelableArrayList("musics") : null;
            BackgroundTask.execute(() -> {
                // A duplicate name only shows a toast: nothing is inserted and the dialog stays
                // open for another name.
                if (MusicDatabase.getInstance().isPlaylistNameExist(name)) {
                    activity.runOnUiThread(() -> ToastUtil.show(activity, R.string.name_exist));
                    return;
                }
                MusicSet playlist = MusicDatabase.getInstance().insertPlaylist(name);
                // Songs are added only after the playlist row exists, since they go into the set
                // that the insert returns.
                if (musics != null && !musics.isEmpty()) {
                    MusicDatabase.getInstance().addMusicsToSet(musics, playlist);
                }
                // The screen update, the change notice and dismiss run on the UI thread, after the
                // database work is done.
                activity.runOnUiThread(() -> {
                    if (activity instanceof ActivityPlaylistSelect) {
                        ((ActivityPlaylistSelect) activity).addSetItem(playlist);
                    }
                    ToastUtil.show(activity, R.string.succeed);
                    AudioController.getInstance().notifyPlaylistChanged();
                    dismiss();
                });
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        editText = view.findViewById(R.id.new_playlist_edittext);
        // Playlist names are capped at 120 characters.
        EditTextUtil.setMaxLength(editText, 120);
        KeyboardUtil.showKeyboard(editText, activity);
        ((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.new_playlist);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Relies on editText, which onCreateView sets; the keyboard shown there is hidden on every
        // dismissal, cancel included.
        KeyboardUtil.hideKeyboard(editText, activity);
    }
}
