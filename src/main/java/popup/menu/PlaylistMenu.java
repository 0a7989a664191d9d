/*
 * A two-item popup for the playlist editor. A click dismisses it, then gathers the songs of the
 * selected sets inside BackgroundTask and hands the list on through TaskExecutor. There the list
 * either goes after the current track or replaces the queue. An empty list shows a toast and
 * leaves the selection as it is.
 */
package popup.menu;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import com.prisario.music.activity.ActivityPlaylistEdit;

import java.util.ArrayList;
import java.util.List;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import data.BackgroundTask;

import util.TaskExecutor;
import util.ToastUtil;

/** The "more" menu of the playlist editor: plays the songs of the selected playlists next, or shuffled. */
public class PlaylistMenu extends MenuPopup {
    private final ActivityPlaylistEdit editActivity;
    private final List sets;

    public PlaylistMenu(ActivityPlaylistEdit activity, List sets) {
        super(activity, false);
        this.editActivity = activity;
        this.sets = sets;
        initPopup();
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList();
        items.add(PopupItem.create(R.string.play_next));
        items.add(PopupItem.create(R.string.shuffle_all));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        dismiss();
        // The action is taken from the item's title string, so any item other than play_next falls
        // through to the shuffle branch.
        final int actionId = item.getTitleRes();
        BackgroundTask.execute(() -> {
            List musics = MusicUtil.getSongsFromSets(sets, true);
            TaskExecutor.getInstance().post(() -> {
                // Nothing was found, so the queue is left alone and the selection is kept so the
                // user can change it.
                if (musics.isEmpty()) {
                    ToastUtil.show(editActivity, R.string.select_musics_empty);
                    return;
                }
                if (actionId == R.string.play_next) {
                    AudioController.getInstance().appendMusicsToNext(musics);
                } else {
                    // The null first argument gives no source set, so the queue is built from the
                    // gathered list alone.
                    AudioController.getInstance().setMusicFromSetOrList(null, musics);
                }
                // The selection is cleared only after the queue was changed, never on the empty
                // path.
                editActivity.clearSelection();
            });
        });
    }
}
