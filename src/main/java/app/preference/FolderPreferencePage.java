/*
 * Forwards the two folder switches to the rest of the app as events. Toggling "show hidden
 * folders" or "show directory" posts a HiddenFoldersEvent or a ShowDirectoryEvent through
 * AudioController, carrying the new state. This page keeps no state of its own.
 */
package app.preference;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import event.HiddenFoldersEvent;
import event.ShowDirectoryEvent;

public class FolderPreferencePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {
    public FolderPreferencePage(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_hidden_folders)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_directory)).setOnPreferenceChangedListener(this);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        // Both switches share this listener, so the view id picks the event type, and any other id
        // is ignored.
        if (itemView.getId() == R.id.preference_show_hidden_folders) {
            AudioController.getInstance().notifyMessage(new HiddenFoldersEvent(newState));
        } else if (itemView.getId() == R.id.preference_show_directory) {
            AudioController.getInstance().notifyMessage(new ShowDirectoryEvent(newState));
        }
    }
}
