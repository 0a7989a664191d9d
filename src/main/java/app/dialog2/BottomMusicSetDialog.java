/*
 * Builds the bottom-sheet menu for a track shown inside a music set, so it reads both the Music
 * and the MusicSet from the arguments. Every set gets the same queue, playlist, editor, ringtone,
 * artwork, tag and details entries; only the last entry depends on the set's id. The header
 * matches the single-track menu, except that share calls shareMusic with no queue check.
 * onMenuItemClick closes the sheet and routes each title resource to an AudioController call, an
 * activity, or a CommonDialog carrying the track and, for removal, the set.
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

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import image.AlbumArtLoader;
import skin.SkinTheme;
import app.dialog3.BottomMenuDialog;
import app.dialog3.BottomMenu.MenuItem2;
import binding.DialogBinding;
import util.PermissionUtil;

/**
 * 音乐集中音乐的弹出菜单
 */
public class BottomMusicSetDialog extends BottomMenuDialog {

    private Music music;
    /**
     * The set the track was opened from. Its id picks the last menu item, and the set is passed on
     * when removing.
     */
    private MusicSet musicSet;

    public static BottomMusicSetDialog newInstance(Music music, MusicSet musicSet) {
        BottomMusicSetDialog dialog = new BottomMusicSetDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putParcelable("set", musicSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List<MenuItem2> createMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.play_next, R.drawable.vector_menu_item_play_next));
        list.add(MenuItem2.create(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        list.add(MenuItem2.create(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist));
        list.add(MenuItem2.create(R.string.audio_editor_title, R.drawable.vector_menu_item_trim));
        list.add(MenuItem2.create(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        list.add(MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.vector_menu_item_artwork));
        list.add(MenuItem2.create(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        list.add(MenuItem2.create(R.string.details, R.drawable.vector_menu_item_details));
        // Example: an id of -11 or -2 gives "remove", an id of 7 gives "remove from playlist", and
        // any other id of 0 or below, such as -3, gives "delete". Exactly one of the three is
        // always added.
        if (musicSet.getId() == -11
                || musicSet.getId() == -2) {
            list.add(MenuItem2.create(R.string.remove, R.drawable.vector_menu_item_remove));
        } else {
            if (musicSet.getId() > 0) {
                list.add(MenuItem2.create(R.string.remove_from_playlist, R.drawable.vector_menu_item_remove));
            } else {
                list.add(MenuItem2.create(R.string.delete, R.drawable.vector_menu_item_delete));
            }
        }
        return list;
    }

    @Override
    protected void onInitTitleView(LayoutInflater mInflater, LinearLayout container) {
        super.onInitTitleView(mInflater, container);
        mInflater.inflate(R.layout.dialog_bottom_music_title, container, true);
        ImageView imageView = container.findViewById(R.id.bottom_image);
        TextView title = container.findViewById(R.id.bottom_main_text);
        TextView subtitle = container.findViewById(R.id.bottom_extra_text);
        ImageView share = container.findViewById(R.id.bottom_music_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(v -> AppActions.shareMusic(this.activity, music));
        ImageView favorite = container.findViewById(R.id.bottom_music_favorite);
        favorite.setOnClickListener(v -> {
            // As in the single-track menu, the icon and the animation update only when
            // toggleFavorite reports true.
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
        // The sheet closes before the chosen action runs.
        dismiss();

        if (menuItem.getTitleRes() == R.string.play_next) {
            AudioController.getInstance().appendMusicToNext(music);
        } else if (menuItem.getTitleRes() == R.string.add_to_queue) {
            AudioController.getInstance().appendMusic(music);
        } else if (menuItem.getTitleRes() == R.string.add_to_list) {
            // The playlist picker opens only when PermissionUtil.isAllowed() returns true;
            // otherwise the tap just closes the sheet.
            if (PermissionUtil.isAllowed()) {
                ActivityPlaylistSelect.startWithMusic(activity, music);
            }
        } else if (menuItem.getTitleRes() == R.string.audio_editor_title) {
            ActivityAudioEditor.start(activity, music);
        } else if (menuItem.getTitleRes() == R.string.dlg_ringtone) {
            CommonDialog.newInstance(6, new DialogBinding().setMusic(music)).show(getFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.dlg_manage_artwork) {
            ArtworkDialog.newInstance(ArtworkRequest.create(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.details) {
            // The details dialog gets the details string as its title, unlike the single-track
            // menu, which calls newInstance.
            MusicDetailDialog.newInstanceWithTitle(music, ((BMusicActivity) activity).getString(R.string.details)).
                    show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.remove || menuItem.getTitleRes() == R.string.remove_from_playlist) {
            // Both removal labels lead to the same CommonDialog mode. Its binding carries the set
            // as well as the track, while the delete branch passes only the track.
            CommonDialog.newInstance(2, new DialogBinding()
                    .setMusic(music)
                    .setMusicSet(musicSet)
            ).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.delete) {
            CommonDialog.newInstance(1, new DialogBinding().setMusic(music)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(activity, music);
        }
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        // Reads the set from "set" and the track from "music", the keys newInstance writes. Both
        // must be present before createMenuItems runs, since it calls musicSet.getId().
        musicSet = bundle.getParcelable("set");
        music = bundle.getParcelable("music");
    }

    @Override
    public boolean applyTheme(SkinTheme skin, Object tag, View view) {
        // Returns true for this tag even when the skin is not customizable, so the base class
        // never styles this view. Only customizable skins get the tinted background.
        if ("dialogAlbumImage".equals(tag)) {
            if (skin.isCustomizable()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        }
        return super.applyTheme(skin, tag, view);
    }
}
