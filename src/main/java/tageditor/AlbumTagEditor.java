/*
 * Edits the album name, artist, genre and year of a music set in four text fields, working on a
 * copy so the original set stays available for comparison and for the database update. bindViews
 * fills the fields from the copy and then listens for edits. hasChanges pulls the field text back
 * into the copy before it compares tag summaries. save checks the name, writes to MusicDatabase on
 * a background task, then refreshes AudioController and closes the activity on the UI thread.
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

public class AlbumTagEditor extends MusicSetTagEditor {

    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    private EditText yearEdit;

    public AlbumTagEditor(ActivityEditTags activity, MusicSet musicSet) {
        super(activity, musicSet);
    }

    /**
     * Copies the current field text into editSet; the year text goes through IntParser.parseInt
     * with 0 as the fallback argument.
     */
    private void applyFields() {
        editSet.setName(EditTextUtil.getText(albumEdit, true));
        editSet.setArtist(EditTextUtil.getText(artistEdit, true));
        editSet.setGenre(EditTextUtil.getText(genreEdit, true));
        String yearString = EditTextUtil.getText(yearEdit, true);
        editSet.setYear(IntParser.parseInt(yearString, 0));
    }

    @Override
    public boolean hasChanges() {
        // This runs first so that both the summary comparison and a later save see the current
        // field text.
        applyFields();
        if (!IntParser.isEqual(set.getTagSummary(), editSet.getTagSummary())) {
            return true;
        }
        // The summaries match here, but this still returns true once any keystroke has set
        // changed, even if the text was typed back to its old value.
        return changed;
    }

    @Override
    protected void bindViews(LinearLayout rootLayout) {
        albumEdit = rootLayout.findViewById(R.id.music_edit_album);
        artistEdit = rootLayout.findViewById(R.id.music_edit_artist);
        genreEdit = rootLayout.findViewById(R.id.music_edit_genre);
        yearEdit = rootLayout.findViewById(R.id.music_edit_year);

        EditTextUtil.setMaxLength(albumEdit, 120);
        EditTextUtil.setMaxLength(artistEdit, 120);
        EditTextUtil.setMaxLength(genreEdit, 120);
        EditTextUtil.setMaxLength(yearEdit, 4);

        albumEdit.setText(editSet.getName());
        artistEdit.setText(editSet.getArtist());
        genreEdit.setText(editSet.getGenre());
        // A year of 0 or less is shown as an empty field rather than "0".
        if (editSet.getYear() > 0) {
            yearEdit.setText(String.valueOf(editSet.getYear()));
        } else {
            yearEdit.setText("");
        }

        // Listeners are added only after setText, so filling the fields does not mark the editor
        // as changed.
        albumEdit.addTextChangedListener(this);
        artistEdit.addTextChangedListener(this);
        genreEdit.addTextChangedListener(this);
        yearEdit.addTextChangedListener(this);

        EnterKeyFocusChain.chainEnterKeyFocus(albumEdit, artistEdit, genreEdit, yearEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_edit_album;
    }

    @Override
    public void save() {
        // save does not call applyFields, so it uses editSet as the last hasChanges call left it.
        // An empty album name shows an error toast, and nothing is written.
        if (IntParser.isEmpty(editSet.getName())) {
            ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            return;
        }
        // The database update and the music list lookup for the edited set run off the UI thread.
        // The player update, toast and finish are posted back to the UI thread.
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
