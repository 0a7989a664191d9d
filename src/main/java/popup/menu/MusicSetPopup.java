/*
 * Context menu for one music set, offering select, shuffle, play next, sort, rename, artwork,
 * queue, playlist, home-screen shortcut, delete and clear actions. getMenuItems picks the items
 * from the set's id, whether it is sortable, shortcut support, and whether AppActions gives a
 * title for the clear item. onMenuItemClick dispatches on the item's title resource. Actions that
 * need the set's songs load them from MusicDatabase in a BackgroundTask and post the UI step back
 * through TaskExecutor. Deleting a playlist first asks in an alert, then shows a progress dialog,
 * deletes in the background and dismisses dialogs on the main thread.
 */
package popup.menu;

import app.color.AppActions;
import app.color.EqualityUtils;
import app.color.ShortcutHelper;
import app.color.ThemedDialogs;

import dialog.DialogHelper;
import dialog.DialogUtil;

import android.text.TextUtils;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import executor.ThreadPool;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import progress.ProgressDialogs;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import app.dialog2.ArtworkDialog;
import app.dialog2.CommonDialog;
import fragment.RenameDialog;
import app.dialog2.SortMenuFragment;

import binding.DialogBinding;

import util.PermissionUtil;
import util.ToastUtil;
import util.TaskExecutor;

import data.BackgroundTask;
import data.MusicDatabase;

import shortcut.PinShortcutSupport;

public class MusicSetPopup extends MenuPopup {
    private MusicSet musicSet;

    public MusicSetPopup(BaseActivity baseActivity, MusicSet set) {
        super(baseActivity, false);
        musicSet = set;
        initPopup();
    }

    /**
     * Dismisses the current DialogHelper dialog from any thread: directly when on the main thread,
     * otherwise posted through TaskExecutor.
     */
    private void refreshMusicData() {
        if (ThreadPool.isMainThread()) {
            DialogHelper.dismiss();
        } else {
            TaskExecutor.getInstance().post(() -> DialogHelper.dismiss());
        }
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList();
        // Id -6 gets no Select, Shuffle or Sort by item, but it does get artwork management.
        if (musicSet.getId() != -6) {
            items.add(PopupItem.create(R.string.select));
        }
        // Example: id -4 gets Select, Play next, Rename and artwork but no Shuffle. Id 5 gets
        // Select, Shuffle, Play next, Rename playlist and Delete playlist, plus Sort by when it is
        // sortable.
        if (!(musicSet.getId() == -6 || musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8)) {
            items.add(PopupItem.create(R.string.shuffle_all));
        }
        // Id -1 is the only id without Play next, Add to queue, Add to list and the home-screen
        // shortcut.
        boolean customSet = musicSet.getId() != -1;
        if (customSet) {
            items.add(PopupItem.create(R.string.play_next));
        }
        if (EqualityUtils.isSortable(musicSet) && musicSet.getId() != -6) {
            items.add(PopupItem.createExpandable(R.string.sort_by));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            items.add(PopupItem.create(R.string.rename));
        } else if (musicSet.getId() > 1) {
            items.add(PopupItem.create(R.string.rename_playlist));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -6) {
            items.add(PopupItem.create(R.string.dlg_manage_artwork));
        }
        if (musicSet.getId() != -1) {
            items.add(PopupItem.create(R.string.add_to_queue));
        }
        if (musicSet.getId() != -1) {
            items.add(PopupItem.create(R.string.add_to_list));
        }
        if (customSet && PinShortcutSupport.isSupported(activity)) {
            items.add(PopupItem.create(R.string.add_to_home_screen));
        }
        if (musicSet.getId() > 1) {
            items.add(PopupItem.create(R.string.delete_playlist));
        }
        // The Clear item appears only when AppActions returns a non-empty title for the set, and
        // that title is shown as its subtitle.
        String setTitle = AppActions.getSetTitle(activity, musicSet);
        if (!TextUtils.isEmpty(setTitle)) {
            items.add(PopupItem.create(R.string.clear).setSubtitle(setTitle));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        // The menu is dismissed first, so the dialogs and activities started below open without it
        // on screen.
        dismiss();
        int actionId = item.getTitleRes();
        if (actionId == R.string.select) {
            // Loads the songs off the main thread and opens the editor only when the list is
            // non-empty.
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                if (musics.isEmpty()) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                    return;
                }
                TaskExecutor.getInstance().post(() -> ActivityEdit.startWithList(activity, musicSet, musics, null, 0));
            });
        } else if (actionId == R.string.shuffle_all) {
            // Hands the set and its loaded songs to the controller on the main thread, without
            // checking whether the list is empty.
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                TaskExecutor.getInstance().post(() -> AudioController.getInstance().setMusicFromSetOrList(musicSet, musics));
            });
        } else if (actionId == R.string.play_next) {
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                TaskExecutor.getInstance().post(() -> AudioController.getInstance().appendMusicsToNext(musics));
            });
        } else if (actionId == R.string.sort_by) {
            SortMenuFragment.newInstance(musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (actionId == R.string.add_songs) {
            ActivityMusicSelect.start(activity, musicSet);
        } else if (actionId == R.string.dlg_manage_artwork) {
            ArtworkDialog.newInstance(ArtworkRequest.create(musicSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (actionId == R.string.rename || actionId == R.string.rename_playlist) {
            RenameDialog.newInstance(musicSet, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (actionId == R.string.add_to_queue) {
            BackgroundTask.execute(() -> {
                ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                TaskExecutor.getInstance().post(() -> {
                    // The empty check runs on the main thread after loading, so an empty set only
                    // shows a toast. Otherwise the toast states the count, for example 12 songs,
                    // and the songs are appended to the queue.
                    if (musics.size() == 0) {
                        ToastUtil.show(activity, R.string.list_is_empty);
                        return;
                    }
                    ToastUtil.show(activity, ((BaseActivity) activity).getString(R.string.enqueue_msg_count, Integer.valueOf(musics.size())));
                    AudioController.getInstance().appendMusics(musics);
                });
            });
        } else if (actionId == R.string.add_to_list) {
            // Add to list does nothing when PermissionUtil.isAllowed returns false.
            if (PermissionUtil.isAllowed()) {
                BackgroundTask.execute(() -> {
                    ArrayList musics = MusicDatabase.getInstance().getMusicList(musicSet);
                    TaskExecutor.getInstance().post(() -> {
                        if (musics.isEmpty()) {
                            ToastUtil.show(activity, R.string.list_is_empty);
                        } else {
                            ActivityPlaylistSelect.start(activity, musics, 0);
                        }
                    });
                });
            }
        } else if (actionId == R.string.clear) {
            // Uses the count stored on the set instead of reloading the songs. A count of zero
            // only shows a toast; otherwise it opens CommonDialog with type 4, bound to the set.
            if (musicSet.getCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                CommonDialog.newInstance(4, new DialogBinding().setMusicSet(musicSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        } else if (actionId == R.string.add_to_home_screen) {
            ShortcutHelper.addToHomeScreen(activity, musicSet);
        } else if (actionId == R.string.delete_playlist) {
            DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(activity);
            builder.title = ((BaseActivity) activity).getString(R.string.delete);
            builder.message = ((BaseActivity) activity).getString(R.string.list_delete_msg, musicSet.getName());
            builder.negativeText = ((BaseActivity) activity).getString(R.string.cancel);
            builder.positiveText = ((BaseActivity) activity).getString(R.string.delete);
            // On the positive button, dismisses the alert, shows a progress dialog, then deletes
            // the playlist in the background.
            builder.positiveListener = (dialog, id) -> {
                DialogHelper.dismiss();
                ProgressDialogs.show(activity, ((BaseActivity) activity).getString(R.string.common_waiting));
                BackgroundTask.execute(() -> {
                    MusicDatabase.getInstance().deletePlaylist(musicSet);
                    // This runs on the background thread, so refreshMusicData posts the
                    // DialogHelper dismiss to the main thread.
                    refreshMusicData();
                    ToastUtil.show(activity, R.string.delete_success);
                    AudioController.getInstance().notifyPlaylistChanged();
                    // If the menu was opened from ActivityPlaylistMusic, that screen is backed out
                    // of after the delete.
                    TaskExecutor.getInstance().post(() -> {
                        if (activity instanceof ActivityPlaylistMusic) {
                            ((BaseActivity) activity).onBackPressed();
                        }
                    });
                });
            };
            DialogUtil.show(activity, builder);
        }
    }
}
