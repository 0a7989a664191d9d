/*
 * Maps each dialog mode number to a controller: bind fills a CommonDialog's title, message and
 * button text, and perform carries out the action. The order is create, then attach, which binds
 * the texts, then onOk. onOk runs only for the dialog still attached; it dismisses it and then
 * performs. detach clears the link, so a late click from an old dialog does nothing. Database work
 * goes through runAndNotify: it runs as a background task and then posts a playlist-changed notice
 * to the player through TaskExecutor.
 */
package binding;

import android.app.Activity;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.RingtoneHelper;
import app.dialog2.CommonDialog;
import data.BackgroundTask;
import data.MusicDatabase;
import scan.ScanManager;
import util.TaskExecutor;

/** What a CommonDialog asks and does in each of its modes. */
public abstract class DialogController {
    public static final int MODE_DELETE = 1;
    public static final int MODE_REMOVE_FROM_LIST = 2;
    public static final int MODE_DELETE_PLAYLIST = 3;
    public static final int MODE_CLEAR_LIST = 4;
    public static final int MODE_STOP_SCAN = 5;
    public static final int MODE_RINGTONE = 6;

    protected final DialogBinding binding;
    private CommonDialog dialog;

    protected DialogController(DialogBinding binding) {
        // A null binding becomes an empty one, so getMusics is always usable. getMusicSet still
        // returns null there, and the modes that read the set need one.
        this.binding = binding == null ? new DialogBinding() : binding;
    }

    /** The controller of the mode, or null for an unknown one. */
    public static DialogController create(int mode, DialogBinding binding) {
        // Example: create(MODE_CLEAR_LIST, b) gives a ClearController, while create(0, b) gives
        // null, so callers must check the result.
        switch (mode) {
            case MODE_DELETE:
                return new DeleteController(binding);
            case MODE_REMOVE_FROM_LIST:
                return new RemoveController(binding);
            case MODE_DELETE_PLAYLIST:
                return new DeletePlaylistController(binding);
            case MODE_CLEAR_LIST:
                return new ClearController(binding);
            case MODE_STOP_SCAN:
                return new StopScanController(binding);
            case MODE_RINGTONE:
                return new RingtoneController(binding);
            default:
                return null;
        }
    }

    /** Takes the dialog and sets its texts. */
    public void attach(CommonDialog dialog) {
        // The stored dialog is what onOk and detach compare against.
        this.dialog = dialog;
        bind(dialog);
    }

    public void detach(CommonDialog dialog) {
        // Cleared only when the same dialog detaches, so an older dialog detaching late cannot
        // drop a newer one.
        if (this.dialog == dialog) {
            this.dialog = null;
        }
    }

    /** Closes the dialog and does what it asked for, while the dialog is attached. */
    public void onOk(CommonDialog dialog) {
        // Identity check: a click from a dialog that was detached or never attached is ignored.
        if (this.dialog != dialog) {
            return;
        }
        // Dismissed before perform, so the dialog is already closed when an action finishes the
        // host screen.
        dialog.dismiss();
        perform(dialog);
    }

    protected abstract void bind(CommonDialog dialog);

    protected abstract void perform(CommonDialog dialog);

    /** Runs the database work off the main thread, then tells the lists that they changed. */
    protected static void runAndNotify(final Runnable work) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                work.run();
                // Posted only after the work has finished on the background thread, so the lists
                // are told of changes that are already saved.
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AudioController.getInstance().notifyPlaylistChanged();
                    }
                });
            }
        });
    }

    /** Takes songs out of the library; with the box ticked their files are deleted too. */
    static class DeleteController extends DialogController {
        DeleteController(DialogBinding binding) {
            super(binding);
        }

        @Override
        protected void bind(CommonDialog dialog) {
            dialog.setTitle(R.string.delete);
            Activity activity = dialog.getHostActivity();
            // The song count picks the plural form and is also the format argument.
            dialog.setMessage(activity.getResources().getQuantityString(R.plurals.common_dialog_delete_msg, binding.getMusics().size(), binding.getMusics().size()));
            dialog.setOkText(R.string.delete);
            dialog.setExtraVisible(true);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            // Copied so the background work walks a list that later changes to the binding cannot
            // touch.
            delete(new ArrayList<>(binding.getMusics()), dialog.getDeleteSelect().isSelected());
        }

        /** Takes the songs out of the queue and marks them deleted in the library, their files too when asked. */
        static void delete(final List<Music> musics, final boolean deleteFiles) {
            // The queue changes at once on the calling thread; only the library update is
            // deferred.
            AudioController.getInstance().removeMusics(musics);
            runAndNotify(new Runnable() {
                @Override
                public void run() {
                    // One timestamp is shared by every song in this call.
                    long now = System.currentTimeMillis();
                    for (Music music : musics) {
                        // The && skips the file delete entirely unless asked, and a delete that
                        // returns false counts as not deleted.
                        boolean fileDeleted = deleteFiles && new File(music.getPath()).delete();
                        // Source type 2 when the file is gone, else 0.
                        music.setSourceType(fileDeleted ? 2 : 0);
                        music.setPlaybackPosition(now);
                        MusicDatabase.getInstance().updateMusicRecord(music);
                    }
                }
            });
        }
    }

    /** Takes songs out of a playlist, or out of recently / most played. */
    static class RemoveController extends DialogController {
        RemoveController(DialogBinding binding) {
            super(binding);
        }

        @Override
        protected void bind(CommonDialog dialog) {
            dialog.setTitle(R.string.remove_from_playlist);
            int count = binding.getMusics().size();
            // Needs a music set in the binding. The count is passed twice, once to choose the
            // plural form and once as a format argument, followed by the set name.
            dialog.setMessage(dialog.getHostActivity().getResources().getQuantityString(R.plurals.common_dialog_remove_msg, count, count, binding.getMusicSet().getName()));
            dialog.setOkText(R.string.remove);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            final List<Music> musics = new ArrayList<>(binding.getMusics());
            // The id is read on the calling thread, before the background work starts.
            final int setId = binding.getMusicSet().getId();
            runAndNotify(new Runnable() {
                @Override
                public void run() {
                    // For these two set ids the songs' play records are cleared instead of
                    // rewriting a song list.
                    if (setId == -2 || setId == -11) {
                        MusicDatabase.getInstance().clearPlayRecord(musics, setId);
                        return;
                    }
                    // Any other set: read its list, drop the chosen songs and save the rest.
                    // removeAll matches by equals and drops every copy, so a set holding A, B, B,
                    // C with B removed saves A, C.
                    List<Music> remaining = MusicDatabase.getInstance().getMusicList(setId);
                    remaining.removeAll(musics);
                    MusicDatabase.getInstance().saveSetMusics(remaining, setId);
                }
            });
        }
    }

    /** Deletes a playlist; an album, artist, genre or folder (ids below 0) has its songs deleted as Delete does. */
    static class DeletePlaylistController extends DialogController {
        DeletePlaylistController(DialogBinding binding) {
            super(binding);
        }

        private boolean isPlaylist() {
            // Ids from 0 up are treated as playlists; below 0 the set's songs are deleted instead.
            return binding.getMusicSet().getId() >= 0;
        }

        @Override
        protected void bind(CommonDialog dialog) {
            if (!isPlaylist()) {
                // The count comes from the set itself, as its songs are not loaded yet.
                int count = binding.getMusicSet().getCount();
                dialog.setTitle(R.string.delete);
                dialog.setMessage(dialog.getHostActivity().getResources().getQuantityString(R.plurals.common_dialog_delete_msg, count, count));
                dialog.setOkText(R.string.delete);
                dialog.setExtraVisible(true);
                return;
            }
            dialog.setTitle(R.string.delete_playlist);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.common_dialog_delete_playlist_msg, binding.getMusicSet().getName()));
            dialog.setOkText(R.string.delete);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            if (!isPlaylist()) {
                // The checkbox state is read now, on the calling thread, while the dialog still
                // holds it.
                final boolean deleteFiles = dialog.getDeleteSelect().isSelected();
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The songs are loaded off the main thread, and then delete, which changes
                        // the player's queue directly, starts from the task posted through
                        // TaskExecutor.
                        final List<Music> musics = MusicDatabase.getInstance().getMusicList(binding.getMusicSet());
                        TaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DeleteController.delete(musics, deleteFiles);
                            }
                        });
                    }
                });
                return;
            }
            runAndNotify(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().deletePlaylist(binding.getMusicSet());
                }
            });
        }
    }

    /** Empties a list; the queue (set -9) is emptied in the player. */
    static class ClearController extends DialogController {
        ClearController(DialogBinding binding) {
            super(binding);
        }

        @Override
        protected void bind(CommonDialog dialog) {
            dialog.setTitle(R.string.clear);
            dialog.setMessage(R.string.common_dialog_clear_msg);
            dialog.setOkText(R.string.clear);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            final int setId = binding.getMusicSet().getId();
            // The queue is cleared in the player, and the database is not touched for it.
            if (setId == -9) {
                AudioController.getInstance().clearMusic();
                return;
            }
            runAndNotify(new Runnable() {
                @Override
                public void run() {
                    // Saving an empty list empties the set.
                    MusicDatabase.getInstance().saveSetMusics(new ArrayList<Music>(), setId);
                }
            });
        }
    }

    /** Stops the running scan and closes the scan screen. */
    static class StopScanController extends DialogController {
        StopScanController(DialogBinding binding) {
            super(binding);
        }

        @Override
        protected void bind(CommonDialog dialog) {
            dialog.setTitle(R.string.scan_stop);
            dialog.setMessage(R.string.common_dialog_stop_scan_msg);
            dialog.setOkText(R.string.ok);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            ScanManager.getInstance().stopScan();
            // The host screen is finished right after the scan stops.
            dialog.getHostActivity().finish();
        }
    }

    /**
     * Sets the first song of the binding as the ringtone. It needs at least one song, since get(0)
     * on the empty default list throws, and any further songs are ignored.
     */
    static class RingtoneController extends DialogController {
        RingtoneController(DialogBinding binding) {
            super(binding);
        }

        @Override
        protected void bind(CommonDialog dialog) {
            dialog.setTitle(R.string.dlg_ringtone);
            dialog.setMessage(dialog.getHostActivity().getString(R.string.common_dialog_ringtone_msg, binding.getMusics().get(0).getTitle()));
            dialog.setOkText(R.string.ok);
        }

        @Override
        protected void perform(CommonDialog dialog) {
            RingtoneHelper.setRingtone(dialog.getHostActivity(), binding.getMusics().get(0));
        }
    }
}
