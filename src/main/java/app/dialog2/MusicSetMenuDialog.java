/*
 * Builds the bottom menu for one music set passed as the "set" argument, picking items and their
 * enabled state from the set's id. It also fills a header with artwork, name, a count or path, and
 * a share button. Clicks are matched by each item's title resource. Play, queue and share first
 * load the set's songs in the background through withSetMusicList, while the other items open
 * dialogs or activities or update the database. musicSet must be non-null before createMenuItems
 * and onInitTitleView run, because both read its id.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.AppActions;
import app.color.EqualityUtils;
import app.color.ShortcutHelper;

import app.audio.controller.AudioController;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import image.AlbumArtLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;

import app.dialog3.BottomMenu;
import app.dialog3.BottomMenuDialog;
import fragment.RenameDialog;

import binding.DialogBinding;

import util.PermissionUtil;
import util.TaskExecutor;
import util.ToastUtil;
import util.VolumeRequest;

import data.BackgroundTask;
import data.MusicDatabase;

import shortcut.PinShortcutSupport;

public class MusicSetMenuDialog extends BottomMenuDialog {

    /**
     * Read from the arguments in onReadArguments. newInstance stores no arguments when it is given
     * null.
     */
    private MusicSet musicSet;

    public static MusicSetMenuDialog newInstance(MusicSet set) {
        MusicSetMenuDialog dialog = new MusicSetMenuDialog();
        if (set != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("set", set);
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        musicSet = bundle.getParcelable("set");
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogAlbumImage".equals(tag)) {
            if (theme.isCustomizable()) {
                // Customizable themes get a fixed background colour behind the album image. Either
                // way, returning true keeps the base class from theming this tag.
                view.setBackgroundColor(0x1a000000);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected List createMenuItems() {
        List menuItems = new ArrayList();
        menuItems.add(BottomMenu.MenuItem2.create(R.string.operation_play, R.drawable.vector_menu_item_play));
        menuItems.add(BottomMenu.MenuItem2.create(R.string.play_next, R.drawable.vector_menu_item_play_next));
        menuItems.add(BottomMenu.MenuItem2.create(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        // Ids above 1 get rename_playlist here and delete_playlist further down, while id 1 gets
        // neither.
        if (musicSet.getId() > 1) {
            menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.rename_playlist, R.drawable.vector_menu_item_rename, true));
        }
        // The add-to-list item appears for seven ids but is enabled only for -5, -6, -4 and -8, so
        // for -3, -2 and -11 it shows disabled.
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4
                || musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2
                || musicSet.getId() == -11) {
            menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist, musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8));
        }
        if (EqualityUtils.canEditTags(musicSet)) {
            menuItems.add(BottomMenu.MenuItem2.create(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6
                || musicSet.getId() == -4
                || musicSet.getId() == -8
                || musicSet.getId() > 1) {
            menuItems.add(BottomMenu.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.vector_menu_item_artwork));
        }
        // Without pin support, the home-screen slot changes. -5, -4 and -8 get an enabled rename
        // item, ids above 1 get an add-to item, and every other id gets nothing.
        boolean pinSupported = PinShortcutSupport.isSupported(activity);
        if (musicSet.getId() == -6) {
            menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.dlg_hide_folder, R.drawable.vector_menu_item_hide, true));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -3
                || musicSet.getId() == -2 || musicSet.getId() == -11
                || musicSet.getId() == -6
                || musicSet.getId() == -4
                || musicSet.getId() == -8
                || musicSet.getId() >= 1) {
            // check decides whether the home-screen item is enabled. For example, id 1 passes the
            // outer test but fails check, so with pinning supported it shows a disabled item.
            boolean check = musicSet.getId() == -5 || musicSet.getId() == -6
                    || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1;
            if (pinSupported) {
                menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.add_to_home_screen, R.drawable.vector_menu_item_home_screen, check));
            } else if (musicSet.getId() == -5 || musicSet.getId() == -4
                    || musicSet.getId() == -8) {
                menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.rename, R.drawable.vector_menu_item_rename, check));
            } else if (musicSet.getId() > 1) {
                menuItems.add(BottomMenuDialog.DetailMenuItem.createWithEnabled(R.string.add_to, R.drawable.vector_menu_item_add_to_playlist, check));
            }
        }
        if (musicSet.getId() > 1) {
            menuItems.add(BottomMenu.MenuItem2.create(R.string.delete_playlist, R.drawable.vector_menu_item_delete));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4
                || musicSet.getId() == -8) {
            menuItems.add(BottomMenu.MenuItem2.create(R.string.delete, R.drawable.vector_menu_item_delete));
        }
        return menuItems;
    }

    @Override
    protected void onInitTitleView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        super.onInitTitleView(layoutInflater, linearLayout);
        layoutInflater.inflate(R.layout.dialog_bottom_set_title, linearLayout, true);
        ImageView imageView = linearLayout.findViewById(R.id.bottom_image);
        TextView textView = linearLayout.findViewById(R.id.bottom_main_text);
        TextView extraTextView = linearLayout.findViewById(R.id.bottom_extra_text);
        AlbumArtLoader.load(imageView, musicSet, 9);
        // The share icon appears for -5, -6, -4, -8 and every positive id including 1, and it
        // shares the songs loaded by withSetMusicList.
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4
                || musicSet.getId() == -8 || musicSet.getId() > 0) {
            ImageView shareView = linearLayout.findViewById(R.id.bottom_music_share);
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(v -> withSetMusicList(musics -> {
                AppActions.shareMusics(activity, (ArrayList) musics);
                return true;
            }));
        }
        // For id -6 the name is used as a path. The main text is its last segment and the extra
        // line is the full path, so "/music/rock" shows "rock". Other sets show the name and a
        // formatted song count.
        if (musicSet.getId() == -6) {
            textView.setText(new File(musicSet.getName()).getName());
            extraTextView.setText(musicSet.getName());
        } else {
            textView.setText(musicSet.getName());
            extraTextView.setText(EqualityUtils.formatCount(musicSet.getCount()));
        }
    }

    @Override
    protected void onMenuItemClick(BottomMenu.MenuItem2 menuItem) {
        // The menu is dismissed first for every item, even one that matches no branch below.
        dismiss();
        if (menuItem.getTitleRes() == R.string.operation_play) {
            // The loaded list is not used here. Loading it only stops an empty set from playing,
            // showing a toast instead, and playback starts from index 0.
            withSetMusicList(musics -> {
                AudioController.getInstance().setMusicFromSet(musicSet, 0);
                return true;
            });
        } else if (menuItem.getTitleRes() == R.string.play_next) {
            withSetMusicList(musics -> {
                AudioController.getInstance().appendMusicsToNext((ArrayList) musics);
                return true;
            });
        } else if (menuItem.getTitleRes() == R.string.add_to_queue) {
            withSetMusicList(musics -> {
                AudioController.getInstance().appendMusics((ArrayList) musics);
                return true;
            });
        } else if (menuItem.getTitleRes() == R.string.rename) {
            // The rename item exists only for -5, -4 and -8 when pinning is unsupported.
            // RenameDialog receives the set and 1.
            RenameDialog.newInstance(musicSet, 1).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.rename_playlist) {
            RenamePlaylistDialog.newInstance(musicSet).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.delete || menuItem.getTitleRes() == R.string.delete_playlist) {
            // Both delete titles open the same CommonDialog type 3, with the set carried in a
            // DialogBinding.
            CommonDialog.newInstance(3, new DialogBinding().setMusicSet(musicSet)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.dlg_manage_artwork) {
            ArtworkDialog.newInstance(ArtworkRequest.create(musicSet)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (menuItem.getTitleRes() == R.string.add_to || menuItem.getTitleRes() == R.string.add_to_list) {
            // Without permission, the tap only closes the menu.
            if (PermissionUtil.isAllowed()) {
                ActivityPlaylistSelect.startWithSet(activity, musicSet);
            }
        } else if (menuItem.getTitleRes() == R.string.share || menuItem.getTitleRes() == R.string.share_music) {
            withSetMusicList(musics -> {
                AppActions.shareMusics(activity, (ArrayList) musics);
                return true;
            });
        } else if (menuItem.getTitleRes() == R.string.dlg_hide_folder) {
            // Runs off the main thread. The set is first marked hidden in the database, and then
            // AudioController removes songs by the folder name.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, R.string.hidden_folders_tips);
                    MusicDatabase.getInstance().setSetHidden(musicSet, true);
                    AudioController.getInstance().removeMusicInFolder(musicSet.getName());
                }
            });
        } else if (menuItem.getTitleRes() == R.string.add_to_home_screen) {
            ShortcutHelper.addToHomeScreen(activity, musicSet);
        } else if (menuItem.getTitleRes() == R.string.edit_tags) {
            ActivityEditTags.start(activity, musicSet);
        }
    }

    // Loads the set's songs in the background, then hands them to the callback on the main thread.
    private void withSetMusicList(final VolumeRequest onMusicListLoaded) {
        // For an empty set, a toast is shown and the callback never runs. The callback's boolean
        // result is ignored in every case.
        BackgroundTask.execute(() -> {
            ArrayList<Music> musics = MusicDatabase.getInstance().getMusicList(musicSet);
            if (musics.isEmpty()) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                // Only the callback moves to the UI thread, while the database read stays on the
                // background thread.
                TaskExecutor.getInstance().runOnUiThread(() -> onMusicListLoaded.onResult(musics));
            }
        });
    }
}
