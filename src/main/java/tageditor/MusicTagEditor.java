/*
 * Edits one track's title, album, artist, genre and track number, and its cover. The edits go to a
 * copy of the Music while the original is kept for comparison and for matching artwork events.
 * inflateView fills the fields from the copy, attaches change listeners, wires the cover and
 * chains Enter-key focus. hasChanges syncs the field text into the copy before it compares tag
 * summaries. save checks the text fields, writes the copy to MusicDatabase in the background, then
 * updates AudioController, shows a toast and finishes the activity on the UI thread.
 */
package tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import app.color.EnterKeyFocusChain;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import event.ArtworkEvent;

import image.AlbumArtLoader;

import app.dialog2.ArtworkDialog;

import util.EditTextUtil;
import util.IntParser;
import util.ToastUtil;

import data.BackgroundTask;
import data.MusicDatabase;

public class MusicTagEditor extends TagEditor implements View.OnClickListener {

    /**
     * The original track, which is never modified here.
     */
    private final Music music;
    /**
     * Despite its name, this holds a single Music copy made in the constructor.
     */
    private final Music editSet;
    private EditText nameEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    private EditText trackNumberEdit;
    private ImageView coverView;

    public MusicTagEditor(ActivityEditTags activity, Music music) {
        super(activity);
        this.music = music;
        this.editSet = music.copy();
    }

    /**
     * The track number text is parsed with IntParser.parseInt, with 0 as the fallback argument.
     */
    private void applyFields() {
        editSet.setAlbum(EditTextUtil.getText(albumEdit, true));
        editSet.setTitle(EditTextUtil.getText(nameEdit, true));
        editSet.setArtist(EditTextUtil.getText(artistEdit, true));
        editSet.setGenres(EditTextUtil.getText(genreEdit, true));
        editSet.setTrackNumber(IntParser.parseInt(EditTextUtil.getText(trackNumberEdit, true), 0));
    }

    @Override
    public boolean hasChanges() {
        // Syncs the fields first so that both this comparison and save use the current text. If
        // the summaries are equal, the result is whatever changed holds.
        applyFields();
        if (!IntParser.isEqual(music.getTagSummary(), editSet.getTagSummary())) {
            return true;
        }
        return changed;
    }

    @Override
    public void inflateView(LinearLayout rootLayout) {
        activity.getLayoutInflater().inflate(R.layout.layout_tag_edit_music, rootLayout, true);
        nameEdit = rootLayout.findViewById(R.id.music_edit_name);
        albumEdit = rootLayout.findViewById(R.id.music_edit_album);
        artistEdit = rootLayout.findViewById(R.id.music_edit_artist);
        genreEdit = rootLayout.findViewById(R.id.music_edit_genre);
        trackNumberEdit = rootLayout.findViewById(R.id.music_edit_track_number);

        EditTextUtil.setMaxLength(nameEdit, 120);
        EditTextUtil.setMaxLength(albumEdit, 120);
        EditTextUtil.setMaxLength(artistEdit, 120);
        EditTextUtil.setMaxLength(genreEdit, 120);
        // The track number field is capped at 8 characters, and the text fields at 120.
        EditTextUtil.setMaxLength(trackNumberEdit, 8);

        nameEdit.setText(editSet.getTitle());
        albumEdit.setText(editSet.getAlbum());
        artistEdit.setText(editSet.getArtist());
        genreEdit.setText(editSet.getGenres());
        // Unlike the album year, a track number of 0 is shown as "0" rather than left empty.
        trackNumberEdit.setText(String.valueOf(editSet.getTrackNumber()));

        // Listeners are attached only after every field has its initial text, so filling them does
        // not set changed.
        nameEdit.addTextChangedListener(this);
        albumEdit.addTextChangedListener(this);
        artistEdit.addTextChangedListener(this);
        genreEdit.addTextChangedListener(this);
        trackNumberEdit.addTextChangedListener(this);

        coverView = rootLayout.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        refreshCover();

        EnterKeyFocusChain.chainEnterKeyFocus(nameEdit, albumEdit, artistEdit, genreEdit, trackNumberEdit);
    }

    @Override
    public void onArtworkChanged(Object object) {
        if (object instanceof ArtworkEvent) {
            ArtworkEvent event = (ArtworkEvent) object;
            ArtworkRequest artworkRequest = event.getRequest();
            String path = event.getPath();
            if (artworkRequest.isMusicRequest()) {
                if (IntParser.isEqual(((MusicArtworkRequest) artworkRequest).getMusic(), music)) {
                    editSet.setCoverPath(path);
                    refreshCover();
                }
            }
        }
    }

    private void refreshCover() {
        AlbumArtLoader.load(coverView, editSet, 5);
    }

    @Override
    public void save() {
        // All four text fields must be non-empty, while the track number is not checked. Because
        // applyFields is not called here, editSet holds the text from the last hasChanges call.
        if (IntParser.isEmpty(editSet.getAlbum()) || IntParser.isEmpty(editSet.getTitle()) || IntParser.isEmpty(editSet.getArtist()) || IntParser.isEmpty(editSet.getGenres())) {
            ToastUtil.show(activity, R.string.equalizer_edit_input_error);
            return;
        }
        // Only the edited copy is written. The player is then given that same object on the UI
        // thread before the activity finishes.
        BackgroundTask.execute(() -> {
            MusicDatabase.getInstance().updateMusic(editSet, 6);
            activity.runOnUiThread(() -> {
                AudioController.getInstance().updateMusic(editSet);
                AudioController.getInstance().notifyPlaylistChanged();
                ToastUtil.show(activity, R.string.audio_editor_succeed);
                activity.finish();
            });
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_edit_cover) {
            // Unlike the set editor, this request does not call setUseMusicArtwork.
            ArtworkRequest artworkRequest = ArtworkRequest.create(music);
            artworkRequest.setDeletable(false);
            ArtworkDialog.newInstance(artworkRequest).show(activity.getSupportFragmentManager(), null);
        }
    }

}
