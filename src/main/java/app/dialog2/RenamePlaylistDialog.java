/*
 * Dialog that renames an existing playlist. The playlist comes in as a parcelable argument from
 * newInstance and fills the edit field when the view is built. On OK the new name is checked for
 * being empty or already used, then written to MusicDatabase and to the MusicSet. Listeners are
 * then told through a MusicSetEvent carrying the old and new state, followed by a playlist-changed
 * notice. The soft keyboard is shown when the view is built and hidden on dismiss.
 */
package app.dialog2;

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

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import data.MusicDatabase;

import event.MusicSetEvent;

import skin.SkinTheme;

import app.dialog3.BaseCommonDialog;

import util.EditTextUtil;
import util.KeyboardUtil;
import util.ToastUtil;

public class RenamePlaylistDialog extends BaseCommonDialog implements View.OnClickListener {

    private EditText editText;
    private MusicSet musicSet;

    public static RenamePlaylistDialog newInstance(MusicSet playlist) {
        RenamePlaylistDialog dialog = new RenamePlaylistDialog();
        Bundle args = new Bundle();
        // onCreateView reads the playlist back under the key "set". Without this argument musicSet
        // stays null and setting the initial text fails.
        args.putParcelable("set", playlist);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getWindowFlags() {
        return 37;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object type, View view) {
        if ("dialogEditText".equals(type)) {
            EditTextUtil.applyColors((EditText) view, skinTheme.getTextColor(), skinTheme.getKey());
            return true;
        }
        // Only the edit field's tag is handled here; all other themed views use the parent
        // styling.
        return super.applyTheme(skinTheme, type, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            String modifiedTitle = EditTextUtil.getText(editText, false);
            // An empty entry shows an error toast and keeps the dialog open for another try.
            if (TextUtils.isEmpty(modifiedTitle)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            // A name that already exists is rejected in the same way, before anything is written.
            boolean exist = MusicDatabase.getInstance().isPlaylistNameExist(modifiedTitle);
            if (exist) {
                ToastUtil.show(activity, R.string.name_exist);
                return;
            }
            // A snapshot is taken before the rename, because the same musicSet instance is changed
            // on the next lines and the event needs both old and new versions.
            MusicSet oldMusicSet = new MusicSet();
            oldMusicSet.copyFrom(musicSet);
            MusicDatabase.getInstance().renamePlaylist(musicSet, modifiedTitle);
            // The in-memory object is updated after the database call, so both hold the new name
            // before anyone is notified.
            musicSet.setName(modifiedTitle);
            ToastUtil.show(activity, R.string.rename_success);
            AudioController.getInstance().notifyMessage(new MusicSetEvent(oldMusicSet, musicSet));
            AudioController.getInstance().notifyPlaylistChanged();
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            musicSet = (MusicSet) getArguments().getParcelable("set");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        editText = (EditText) inflate.findViewById(R.id.new_playlist_edittext);
        // Input is limited to 120 characters.
        EditTextUtil.setMaxLength(editText, 120);
        KeyboardUtil.showKeyboard(editText, activity);
        ((TextView) inflate.findViewById(R.id.new_playlist_title)).setText(R.string.rename_playlist);
        // The current name is shown as the starting text for editing.
        editText.setText(musicSet.getName());
        ViewGroup content = (ViewGroup) ((BaseActivity) activity).findViewById(android.R.id.content);
        // Clearing focus from the activity content is posted so it runs after the current layout
        // pass.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        });

        return inflate;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard opened in onCreateView is closed whenever the dialog goes away, including
        // by cancel.
        KeyboardUtil.hideKeyboard(editText, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
