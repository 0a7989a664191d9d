/*
 * Manages the replay-gain settings: a mode chosen from a list dialog and a preamp entry that opens
 * its own dialog. The mode is stored as the integer "replay_gain_mode" in MusicPreferences (0
 * none, 1 track, 2 album). updateSummary maps that integer to the text shown on the mode row.
 * Picking a mode stores it, passes it to the playing audio through AudioController, and refreshes
 * the summary.
 */
package app.preference;

import app.color.MusicPreferences;
import app.color.ThemedDialogs;

import app.audio.controller.AudioController;

import app.dialog2.ReplayGainDialog;

import dialog.DialogHelper;
import dialog.ListDialogUtil;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import app.audio.volume.VolumeState;

import java.util.ArrayList;
import java.util.List;

public class ReplayGainPage extends PreferencePage implements View.OnClickListener {

    private final PreferenceItemView replayGainModeItem;

    public ReplayGainPage(BaseActivity activity) {
        super(activity);

        replayGainModeItem = activity.findViewById(R.id.preference_replay_gain_mode);
        replayGainModeItem.setOnClickListener(this);

        activity.findViewById(R.id.preference_replay_gain_preamp).setOnClickListener(this);

        updateSummary();
    }

    private void updateSummary() {
        MusicPreferences pref = MusicPreferences.getInstance();
        // Reads the stored mode with a default of 0, so a first run shows the none summary.
        int mode = pref.getInt("replay_gain_mode", 0);
        int summaryRes;
        if (mode == 1) {
            summaryRes = R.string.replay_gain_track;
        } else if (mode == 2) {
            summaryRes = R.string.replay_gain_album;
        } else {
            // Every value other than 1 or 2, including 0 and out-of-range numbers, shows the none
            // text.
            summaryRes = R.string.replay_gain_none;
        }
        replayGainModeItem.setSummeryOn(activity.getString(summaryRes));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preference_replay_gain_mode) {
            List<String> list = new ArrayList<>(2);
            // Items are added in the order none, track, album, so position p in the dialog is
            // exactly mode p.
            list.add(activity.getString(R.string.replay_gain_none));
            list.add(activity.getString(R.string.replay_gain_track));
            list.add(activity.getString(R.string.replay_gain_album));
            ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
            builder.title = activity.getString(R.string.replay_gain_mode);
            builder.items = list;
            builder.checkedIndex = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
            builder.checkedIcon = R.drawable.vector_single_check_selector;
            builder.itemClickListener = (adapterView, view, position, id1) -> {
                DialogHelper.dismiss();
                MusicPreferences.getInstance().putInt("replay_gain_mode", position);
                // Stores the mode before applying it. The callback casts the object it receives to
                // VolumeState and sets the same position on it.
                AudioController.getInstance().playWithCallback(runnable -> ((VolumeState) runnable).setReplayGainMode(position), false);
                // The summary is refreshed last and reads the stored value back, so it shows what
                // was just saved.
                updateSummary();
            };
            ListDialogUtil.showList(activity, builder);
        } else if (id == R.id.preference_replay_gain_preamp) {
            // Opens the shared preamp dialog through the activity's fragment manager, with no tag.
            ReplayGainDialog.getInstance().show(activity.getSupportFragmentManager(), null);
        }
    }
}
