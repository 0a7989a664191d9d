/*
 * Renames an artist music set through a single text field, which is held in editSet, a copy of the
 * set. Edits reach the copy only when hasChanges runs applyFields. save rejects an empty name,
 * updates the database and reloads the set's music list in the background, then refreshes the
 * player and finishes the activity on the UI thread.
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

public class ArtistTagEditor extends MusicSetTagEditor {

    private EditText artistEdit;

    public ArtistTagEditor(ActivityEditTags activity, MusicSet musicSet) {
        super(activity, musicSet);
    }

    private void applyFields() {
        // The artist name is stored as the set's name, not through a separate artist property.
        editSet.setName(EditTextUtil.getText(artistEdit, true));
    }

    @Override
    public boolean hasChanges() {
        // Syncs the field into editSet before comparing tag summaries. If the summaries match, the
        // result falls back to the changed flag.
        applyFields();
        if (!IntParser.isEqual(set.getTagSummary(), editSet.getTagSummary())) {
            return true;
        }
        return changed;
    }

    @Override
    protected void bindViews(LinearLayout rootLayout) {
        artistEdit = rootLayout.findViewById(R.id.music_edit_artist);

        EditTextUtil.setMaxLength(artistEdit, 120);

        // The text is set before the listener is attached, so the initial fill does not set
        // changed.
        artistEdit.setText(editSet.getName());

        artistEdit.addTextChangedListener(this);

        EnterKeyFocusChain.chainEnterKeyFocus(artistEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_edit_artist;
    }

    @Override
    public void save() {
        // Relies on editSet having been refreshed by an earlier hasChanges call. A blank name only
        // shows an error toast.
        if (IntParser.isEmpty(editSet.getName())) {
            ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            return;
        }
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
