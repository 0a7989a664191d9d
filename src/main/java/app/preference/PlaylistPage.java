/*
 * Handles the playlist settings: where newly added music goes in a playlist, and a track limit.
 * The add-position choice is read from and written to MusicPreferences through a single-choice
 * list dialog. The track-limit summary is refreshed whenever a TrackLimit.ChangeEvent reaches
 * onEvent. The constructor sends itself one such event to fill that summary at startup.
 */
package app.preference;

import app.color.MusicPreferences;
import app.color.ThemedDialogs;

import app.dialog2.TrackLimitDialog;

import dialog.DialogHelper;
import dialog.ListDialogUtil;

import android.view.View;
import android.widget.AdapterView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import util.PermissionUtil;

import app.playlist.TrackLimit;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPage extends PreferencePage implements View.OnClickListener {

    private PreferenceItemView addPositionItem;
    private PreferenceItemView trackLimitItem;

    public PlaylistPage(BaseActivity activity) {
        super(activity);

        addPositionItem = activity.findViewById(R.id.preference_playlist_add_position);
        addPositionItem.setOnClickListener(this);
        updateAddPositionTips();

        trackLimitItem = activity.findViewById(R.id.preference_playlist_track_limit);
        trackLimitItem.setOnClickListener(this);
        // Reuses the event handler with a new ChangeEvent, so the initial track-limit tip comes
        // from the same code as later updates.
        onEvent(new TrackLimit.ChangeEvent());
    }

    private void updateAddPositionTips() {
        // 0 = add to top, 1 = add to end
        switch (MusicPreferences.getInstance().getPlaylistAddPosition()) {
            // Any stored value other than 0 or 1 matches no case and leaves the existing tip
            // unchanged.
            case 0:
                addPositionItem.setTips(R.string.add_music_position_top);
                break;
            case 1:
                addPositionItem.setTips(R.string.add_music_position_end);
                break;
        }
    }

    private void showAddPositionDialog() {
        // Items are added top first, then end, so a list index equals the stored position value.
        // That lets checkedIndex and the click handler use the preference number directly.
        List<String> list = new ArrayList<>(2);
        list.add(activity.getString(R.string.add_music_position_top));
        list.add(activity.getString(R.string.add_music_position_end));
        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(activity);
        builder.items = list;
        builder.checkedIndex = MusicPreferences.getInstance().getPlaylistAddPosition();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dismisses the dialog first, then saves the chosen index and redraws the tip so
                // the row matches the new setting.
                DialogHelper.dismiss();
                MusicPreferences.getInstance().setPlaylistAddPosition(position);
                updateAddPositionTips();
            }
        };
        ListDialogUtil.showList(activity, builder);
    }

    @Override
    public void onEvent(Object eventObject) {
        // Lets the base page handle the event before this page checks for a track-limit change.
        super.onEvent(eventObject);
        if (eventObject instanceof TrackLimit.ChangeEvent) {
            trackLimitItem.setTips(TrackLimit.getTips(activity));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preference_playlist_track_limit) {
            // Opens the shared TrackLimitDialog through the activity's fragment manager, with no
            // tag.
            TrackLimitDialog.getInstance().show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.preference_playlist_add_position) {
            // The add-position dialog only opens when PermissionUtil allows it. Otherwise the
            // click does nothing.
            if (PermissionUtil.isAllowed()) {
                showAddPositionDialog();
            }
        }
    }
}
