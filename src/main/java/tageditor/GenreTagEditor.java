/*
 * Renames a genre music set through one text field, keeping the edit in a copy of the set.
 * hasChanges copies the field into the copy and compares its tag summary with the original's. save
 * rejects an empty name, then runs the database update and music list reload off the UI thread
 * before refreshing playback state and closing the activity.
 */
package tageditor;

import android.widget.EditText;
import android.widget.LinearLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import app.color.EnterKeyFocusChain;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import util.EditTextUtil;
import util.IntParser;
import util.ToastUtil;

import data.BackgroundTask;
import data.MusicDatabase;

public class GenreTagEditor extends MusicSetTagEditor {

    private EditText genreEdit;

    public GenreTagEditor(ActivityEditTags activity, MusicSet musicSet) {
        super(activity, musicSet);
    }

    private void applyFields() {
        // The genre text becomes the set's name.
        editSet.setName(EditTextUtil.getText(genreEdit, true));
    }

    @Override
    public boolean hasChanges() {
        // After syncing, a tag summary that differs from the original counts as a change.
        // Otherwise any text edit seen by the listener still counts.
        applyFields();
        if (!IntParser.isEqual(set.getTagSummary(), editSet.getTagSummary())) {
            return true;
        }
        return changed;
    }

    @Override
    protected void bindViews(LinearLayout rootLayout) {
        genreEdit = rootLayout.findViewById(R.id.music_edit_genre);

        EditTextUtil.setMaxLength(genreEdit, 120);

        // This fill happens before addTextChangedListener, so it does not mark the editor as
        // changed.
        genreEdit.setText(editSet.getName());

        genreEdit.addTextChangedListener(this);

        EnterKeyFocusChain.chainEnterKeyFocus(genreEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_edit_genre;
    }

    @Override
    public void save() {
        if (IntParser.isEmpty(editSet.getName())) {
            ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            return;
        }
        // updateMusicSet is given both the original set and the edited copy, and the music list is
        // then fetched for the edited copy.
        BackgroundTask.execute(() -> {
            MusicDatabase.getInstance().updateMusicSet(set, editSet);
            ArrayList<Music> musicList = MusicDatabase.getInstance().getMusicList(editSet);
            activity.runOnUiThread(() -> {
                AudioController.getInstance().updateMusics(musicList);
                AudioController.getInstance().notifyPlaylistChanged();
                ToastUtil.show(activity, R.string.audio_editor_succeed);
                activity.finish();
            });
        });
    }


}
