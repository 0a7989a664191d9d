/*
 * Holds the logic shared by the album, artist and genre editors, and picks one of them by the
 * set's id. It keeps the original set next to an editable copy. It inflates the layout that a
 * subclass names, wires the cover image, then lets the subclass bind its fields. Tapping the cover
 * opens an artwork dialog for the original set. A matching artwork event stores the new path on
 * the copy and reloads the cover.
 */
package tageditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import event.ArtworkEvent;

import image.AlbumArtLoader;

import app.dialog2.ArtworkDialog;

import util.IntParser;

public abstract class MusicSetTagEditor extends TagEditor implements View.OnClickListener {

    /**
     * The original set; it is used to match artwork events and is passed to the database update,
     * and it is never edited.
     */
    protected final MusicSet set;
    /**
     * A copy made in the constructor, which receives every edit.
     */
    protected final MusicSet editSet;
    private ImageView coverView;

    public MusicSetTagEditor(ActivityEditTags activity, MusicSet set) {
        super(activity);
        this.set = set;
        this.editSet = set.copy();
    }

    /**
     * Returns null for any other id, so callers must check for null before using the result.
     */
    public static MusicSetTagEditor create(ActivityEditTags activity, MusicSet set) {
        // -5: album, -4: artist, -8: genre
        if (set.getId() == -5) {
            return new AlbumTagEditor(activity, set);
        }
        if (set.getId() == -4) {
            return new ArtistTagEditor(activity, set);
        }
        if (set.getId() == -8) {
            return new GenreTagEditor(activity, set);
        }
        return null;
    }

    @Override
    public void inflateView(LinearLayout rootLayout) {
        // The layout must be inflated before the cover lookup. bindViews runs last, so subclasses
        // can find their fields in the inflated views.
        activity.getLayoutInflater().inflate(getLayoutId(), rootLayout, true);
        coverView = rootLayout.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        refreshCover();
        bindViews(rootLayout);
    }

    private void refreshCover() {
        AlbumArtLoader.load(coverView, editSet, 5);
    }

    @Override
    public void onArtworkChanged(Object object) {
        if (object instanceof ArtworkEvent) {
            ArtworkEvent event = (ArtworkEvent) object;
            ArtworkRequest artworkRequest = event.getRequest();
            String path = event.getPath();
            if (artworkRequest.isMusicSetRequest()) {
                // Matches against the original set rather than the edited copy, whose name may
                // already differ.
                if (IntParser.isEqual(((MusicSetArtworkRequest) artworkRequest).getMusicSet(), set)) {
                    editSet.setArtworkPath(path);
                    refreshCover();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_edit_cover) {
            // The cast throws ClassCastException if ArtworkRequest.create returns any other
            // request type for a set.
            MusicSetArtworkRequest artworkRequest = (MusicSetArtworkRequest) ArtworkRequest.create(set);
            artworkRequest.setDeletable(false);
            artworkRequest.setUseMusicArtwork(false);
            ArtworkDialog.newInstance(artworkRequest).show(activity.getSupportFragmentManager(), null);
        }
    }

    protected abstract void bindViews(LinearLayout rootLayout);

    protected abstract int getLayoutId();

}
