/*
 * Builds the bottom-sheet menu for a single track, with the Music read from the arguments in
 * onReadArguments. createMenuItems picks which actions appear based on the track's id and source
 * type. onInitTitleView fills a header with artwork, title, artist, a share button and a favorite
 * toggle. onMenuItemClick closes the sheet and then dispatches on the tapped item's title
 * resource, starting activities, opening other dialogs or changing the play queue. Both
 * createMenuItems and onInitTitleView dereference music, so the arguments must be read before
 * either runs.
 */
package app.dialog2;

import app.audio.controller.AudioController;
import app.color.AppActions;
import app.color.BounceAnimator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import image.AlbumArtLoader;
import app.dialog3.BottomMenuDialog;
import app.dialog3.BottomMenu.MenuItem2;
import binding.DialogBinding;
import util.PermissionUtil;
import util.ToastUtil;
import data.BackgroundTask;
import data.MusicDatabase;

/**
 * 音乐的弹出菜单
 */
public class BottomMusicDialog extends BottomMenuDialog {

    /**
     * Unpacked from the "music" Parcelable argument; every handler in this class reads it.
     */
    private Music music;

    public static BottomMusicDialog newInstance(Music music) {
        BottomMusicDialog dialog = new BottomMusicDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        // Add-to-playlist needs both a positive id and source type 1, while ringtone needs only
        // the positive id. Example: id 42 with source type 1 gives all nine items, id 42 with
        // another type gives eight, and id 0 gives seven.
        boolean isAudioLocalPath = music.getId() > 0 && music.getSourceType() == 1;
        List<MenuItem2> menuItemList = new ArrayList<>();
        if (isAudioLocalPath) {
            menuItemList.add(MenuItem2.create(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist));
        }
        menuItemList.add(MenuItem2.create(R.string.go_to_album, R.drawable.vector_menu_item_album));
        menuItemList.add(MenuItem2.create(R.string.go_to_artist, R.drawable.vector_menu_item_artist));
        if (music.getId() > 0) {
            menuItemList.add(MenuItem2.create(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        }
        menuItemList.add(MenuItem2.create(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        menuItemList.add(MenuItem2.create(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        menuItemList.add(MenuItem2.create(R.string.details, R.drawable.vector_menu_item_details));
        menuItemList.add(MenuItem2.create(R.string.remove_from_queue_2, R.drawable.vector_menu_item_remove));
        menuItemList.add(MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        return menuItemList;
    }

    @Override
    protected void onInitTitleView(LayoutInflater mInflater, LinearLayout container) {
        super.onInitTitleView(mInflater, container);
        // The header layout is inflated straight into the container supplied by the base class, so
        // its views are looked up through that container.
        mInflater.inflate(R.layout.dialog_bottom_music_title, container, true);
        ImageView imageView = container.findViewById(R.id.bottom_image);
        TextView title = container.findViewById(R.id.bottom_main_text);
        TextView subtitle = container.findViewById(R.id.bottom_extra_text);
        ImageView share = container.findViewById(R.id.bottom_music_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(v -> {
            // With an empty play queue, sharing is refused with a toast instead of calling
            // shareMusic.
            if (AudioController.getInstance().getQueueSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            AppActions.shareMusic(activity, music);
        });
        ImageView favorite = container.findViewById(R.id.bottom_music_favorite);
        favorite.setOnClickListener(v -> {
            // The bounce animation and the refreshed selected state happen only when
            // toggleFavorite returns true. On false the icon is left as it was.
            if (AudioController.getInstance().toggleFavorite(music)) {
                BounceAnimator.getInstance().animate(v);
                v.setSelected(music.isActive());
            }
        });
        AlbumArtLoader.load(imageView, music, 9);
        title.setText(music.getTitle());
        subtitle.setText(music.getArtist());
        favorite.setSelected(music.isActive());
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        // Dismissing first means each action runs after the sheet has closed; the branches below
        // still use the activity field afterwards.
        dismiss();

        // Items are matched by their title string resource, so each branch must use the same
        // resource id that createMenuItems passed to MenuItem2.create.
        if (menuItem.getTitleRes() == R.string.add_to_list) {
            if (PermissionUtil.isAllowed()) {
                ActivityPlaylistSelect.startWithMusic(activity, music);
            }
        } else if (menuItem.getTitleRes() == R.string.go_to_album) {
            // The set lookup runs in a background task, and only the activity start is posted back
            // through runOnUiThread.
            BackgroundTask.execute(() -> {
                MusicSet musicSet = MusicDatabase.getInstance().getMusicSet(-5, music.getAlbum());
                ((BMusicActivity) activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, musicSet, false, true));
            });
        } else if (menuItem.getTitleRes() == R.string.go_to_artist) {
            BackgroundTask.execute(() -> {
                // Same pattern as the album branch, using the artist name and a different set key.
                MusicSet musicSet = MusicDatabase.getInstance().getMusicSet(-4, music.getArtist());
                ((BMusicActivity) activity).runOnUiThread(() -> ActivityAlbumMusic.start(activity, musicSet, false, true));
            });
        } else if (menuItem.getTitleRes() == R.string.remove_from_queue_2) {
            AudioController.getInstance().removeMusic(music);
        } else if (menuItem.getTitleRes() == R.string.change_cover) {
            // These dialogs are shown on the host's support fragment manager, which requires the
            // activity to be a BMusicActivity.
            ArtworkDialog.newInstance(ArtworkRequest.create(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.details) {
            MusicDetailDialog.newInstance(music).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.dlg_share_music) {
            AppActions.shareMusic(activity, music);
        } else if (menuItem.getTitleRes() == R.string.dlg_ringtone) {
            CommonDialog.newInstance(6, new DialogBinding().setMusic(music)).show(getFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.delete_from_device) {
            CommonDialog.newInstance(1, new DialogBinding().setMusic(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(activity, music);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        // Leaves music null if the "music" key is missing from the bundle.
        music = bundle.getParcelable("music");
    }
}
