/*
 * Dialog with ways to change the artwork of a song or music set: search online, pick from the
 * gallery, reset, or reuse the artwork already stored for the song's album. Gallery and search
 * leave the dialog, so the request is stored in BundleUtil under KEY_ARTWORK_REQUEST. The host
 * activity then forwards its results to the static onActivityResult, which reads the request back
 * after cropping. saveArtwork is the shared sink. Non-deletable requests are only broadcast as an
 * ArtworkEvent; other requests update the database and the player, off the main thread. The old
 * artwork file is removed once no database row uses it.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import executor.ThreadPool;

import com.prisario.crop.CropHelper;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import event.ArtworkEvent;

import java.io.File;
import java.util.ArrayList;

import skin.SkinTheme;
import base.BaseDataDialog;
import cover.CoverUri;

import util.AppConfig;
import util.BundleUtil;
import util.ColorUtil;
import util.DrawableUtil;
import util.PathUtil;
import util.ScreenUtil;
import util.ViewUtil;

import data.BackgroundTask;
import data.MusicDatabase;

public class ArtworkDialog extends BaseDataDialog implements View.OnClickListener {
    private ArtworkRequest artworkRequest;
    private ImageView applyAllCheckbox;
    private View albumArtworkView;
    /**
     * Album artwork path loaded in the background for song requests; while it is null, the "use
     * album artwork" option stays hidden.
     */
    private String selectedArtworkPath;

    /**
     * The request travels as a Parcelable argument, so it survives recreation of the dialog.
     */
    public static ArtworkDialog newInstance(ArtworkRequest request) {
        ArtworkDialog dialog = new ArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ARTWORK_REQUEST", request);
        dialog.setArguments(bundle);
        return dialog;
    }

    // Request 10 returns a picked image that is then cropped (11); 11 and 12 return a cropped image.
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10) {
            // -1 is Activity.RESULT_OK, so cancelled picks and results without data are ignored.
            if (resultCode != -1 || intent == null) {
                return;
            }
            // Crops to a square no larger than the screen width on either side (for example, up to
            // 1080x1080 on a 1080px-wide screen). The output goes to the CoverUri crop file, and
            // the result comes back as request 11.
            activity.runOnUiThread(() -> {
                int screenWidth = ScreenUtil.getScreenWidth(activity);
                CropHelper.Options options = new CropHelper.Options();
                options.setStatusBarHeight(ScreenUtil.getStatusBarHeight(activity));
                CropHelper.of(intent.getData(), Uri.fromFile(CoverUri.getCropFile()))
                        .withAspectRatio(1.0f, 1.0f)
                        .withMaxSize(screenWidth, screenWidth)
                        .withOptions(options)
                        .start(activity, 11);
            });
        } else if ((requestCode == 11 || requestCode == 12) && resultCode == -1 && intent != null) {
            Uri uri = CropHelper.getOutput(intent);
            if (uri != null) {
                // Saves with the request stored before leaving the dialog. For request 12, the
                // activity handed in is finished after the save.
                saveArtwork((ArtworkRequest) BundleUtil.get("KEY_ARTWORK_REQUEST", true), uri.getPath());
                if (requestCode == 12) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * A null request does nothing. A null path is how the reset option asks for the artwork to be
     * cleared.
     */
    public static void saveArtwork(ArtworkRequest request, String path) {
        if (request == null) {
            return;
        }
        if (!request.isDeletable()) {
            AudioController.getInstance().notifyMessage(new ArtworkEvent(request, path));
        } else if (ThreadPool.isMainThread()) {
            BackgroundTask.execute(() -> updateAlbumData(request, path));
        } else {
            updateAlbumData(request, path);
        }
    }

    /**
     * oldPath is read before any update, so the old file can be checked once the new path is
     * written. For a song, its row and the player's album entry are updated. For a set, the set
     * row is updated, and either every song in the set gets the path (apply all) or the playlists
     * are only told to refresh.
     */
    private static void updateAlbumData(ArtworkRequest request, String path) {
        if (AppConfig.DEBUG) {
            Log.e("DialogManageArtwork", "updateAlbumData :" + path);
        }
        String oldPath = request.getOldPath();
        if (request.isMusicRequest()) {
            Music music = ((MusicArtworkRequest) request).getMusic();
            MusicDatabase.getInstance().updateMusicArtwork(music, path);
            AudioController.getInstance().updateMusicAlbum(music.getId(), path);
        } else if (request.isMusicSetRequest()) {
            MusicSetArtworkRequest setRequest = (MusicSetArtworkRequest) request;
            MusicSet musicSet = setRequest.getMusicSet();
            MusicDatabase.getInstance().updateMusicSetArtwork(musicSet, path, setRequest.isApplyAll());
            if (setRequest.isApplyAll()) {
                ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                AudioController.getInstance().updateMusicSetAlbum(musics, path);
            } else {
                AudioController.getInstance().notifyPlaylistChanged();
            }
        }
        // Delete the previous artwork file once nothing refers to it any more.
        if (oldPath != null && !MusicDatabase.getInstance().isPathInUse(oldPath)) {
            PathUtil.delete(new File(oldPath));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the request that newInstance stored in the arguments.
        if (getArguments() != null) {
            this.artworkRequest = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View rootView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        rootView.findViewById(R.id.album_from_net).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_reset).setOnClickListener(this);
        this.albumArtworkView = rootView.findViewById(R.id.album_from_album_artwork);
        this.applyAllCheckbox = (ImageView) rootView.findViewById(R.id.apply_all_checkbox);
        // Song requests look up album artwork in the background. Set requests show the apply-all
        // row only when canApplyAll allows it. Its label depends on the set id: -5 album, -4
        // artist, -8 genre; any other id keeps the layout's text.
        if (this.artworkRequest.isMusicRequest()) {
            executeTask("LOAD_ALBUM_ARTWORK");
        } else if (this.artworkRequest.isMusicSetRequest()) {
            MusicSetArtworkRequest setRequest = (MusicSetArtworkRequest) this.artworkRequest;
            if (setRequest.canApplyAll()) {
                View applyAllView = rootView.findViewById(R.id.album_apply_all);
                applyAllView.setVisibility(View.VISIBLE);
                applyAllView.setOnClickListener(this);
                TextView typeTextView = (TextView) rootView.findViewById(R.id.album_apply_all_type);
                int setId = setRequest.getMusicSet().getId();
                if (setId == -5) {
                    typeTextView.setText(R.string.album_apply_all_album);
                } else if (setId == -4) {
                    typeTextView.setText(R.string.album_apply_all_artist);
                } else if (setId == -8) {
                    typeTextView.setText(R.string.album_apply_all_genre);
                }
            }
        }

        return rootView;
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // The select box is tinted with the disabled item colour at alpha 128 (half of 255). A
            // clickable title gets a ripple in the pressed colour and still passes through to the
            // base class, because that branch does not return.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(ColorUtils.setAlphaComponent(theme.getItemTextDisableColor(), 128), theme.getKey()));
            return true;
        } else if ("dialogTitle".equals(tag) && view.isClickable()) {
            ViewUtil.setBackground(view, DrawableUtil.createRipple(0, theme.getPressedColor()));
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Apply-all toggles the checkbox and the request's flag without closing the dialog; every
        // other option dismisses first.
        if (view.getId() == R.id.album_apply_all) {
            boolean selected = !this.applyAllCheckbox.isSelected();
            this.applyAllCheckbox.setSelected(selected);
            if (this.artworkRequest.isMusicSetRequest()) {
                ((MusicSetArtworkRequest) this.artworkRequest).setApplyAll(selected);
            }
            return;
        }
        dismiss();
        if (view.getId() == R.id.album_from_reset) {
            saveArtwork(this.artworkRequest, null);
        } else if (view.getId() == R.id.album_from_album_artwork) {
            saveArtwork(this.artworkRequest, this.selectedArtworkPath);
        } else {
            // The request is stored before leaving the dialog so that onActivityResult can recover
            // it. Search results come back as request 12, and gallery picks as request 10.
            BundleUtil.put("KEY_ARTWORK_REQUEST", this.artworkRequest);
            if (view.getId() == R.id.album_from_net) {
                ActivityArtworkSearch.start(this.activity, this.artworkRequest.getKeyword(), 12);
            } else if (view.getId() == R.id.album_from_gallery) {
                MusicUtil.pickImage(this.activity, 10);
            }
        }
    }

    @Override
    protected Object loadInBackground(Object tag) {
        // Looks up the stored artwork path with set id -5 and the song's album name.
        if ("LOAD_ALBUM_ARTWORK".equals(tag)) {
            MusicArtworkRequest musicArtworkRequest = (MusicArtworkRequest) this.artworkRequest;
            return MusicDatabase.getInstance().loadArtworkPath(-5, musicArtworkRequest.getMusic().getAlbum());
        }
        return super.loadInBackground(tag);
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // The album-artwork option is shown only when a path was found.
        super.onDataLoaded(tag, data);
        if ("LOAD_ALBUM_ARTWORK".equals(tag)) {
            this.selectedArtworkPath = (String) data;
            if (this.selectedArtworkPath != null) {
                this.albumArtworkView.setVisibility(View.VISIBLE);
                this.albumArtworkView.setOnClickListener(this);
            }
        }
    }
}
