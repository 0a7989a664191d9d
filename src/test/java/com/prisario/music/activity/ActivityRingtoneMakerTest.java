/*
 * Follows one song through the ringtone maker. The maker's list shows the library, and a row's
 * menu opens an audition dialog whose play button moves the shown time. A tap on the row opens the
 * audio editor, where the clip is shortened and saved as a new song. That new song is then set as
 * the ringtone from the main screen's song menu. The checks read the database, the latest toast
 * and the system's default ringtone Uri.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.AppStart;
import app.Screens;
import app.dialog2.BottomMusicSetDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;

import data.MusicDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityRingtoneMakerTest {

    @Test
    public void aSongIsAuditionedCutSavedAndSetAsRingtone() throws Exception {
        MainActivity main = AppStart.boot();
        main.findViewById(R.id.slidingmenu_ringtone_maker).performClick();
        ActivityRingtoneMaker maker = Screens.follow(main);
        View list = maker.getWindow().getDecorView();
        assertTrue(Screens.texts(list, R.id.music_item_title).containsAll(List.of("City Lights", "Morning Walk", "Quiet River")));
        View row = Screens.row(list, R.id.music_item_title, "Quiet River");

        // The row's menu button opens the audition dialog rather than the editor. After play, the
        // current time must have moved off 00:00.
        row.findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        Dialog audition = ShadowDialog.getLatestDialog();
        audition.findViewById(R.id.dialog_music_play).performClick();
        Screens.idle();
        assertNotEquals("00:00", ((TextView) audition.findViewById(R.id.dialog_music_curr_time)).getText().toString());
        audition.dismiss();

        row.performClick();
        ActivityAudioEditor editor = Screens.follow(maker);
        SoundWaveView wave = editor.findViewById(R.id.audio_editor_wave);
        // The clip duration read before any change is the base for the saved length check below.
        int whole = wave.getClipDuration();
        // The assertion below expects the saved clip to be the whole minus 510. The start moved to
        // 500 accounts for 500 of that, and this end-minus tap for 10.
        editor.findViewById(R.id.audio_editor_end_minus).performClick();
        // a start time still being typed (its field keeps the focus) is saved with the clip
        EditText start = editor.findViewById(R.id.audio_editor_start_time);
        start.requestFocus();
        start.setText(TimeEditText.formatTime(500));
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_positive).performClick();
        Screens.idle();
        Music clip = null;
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            // The saved clip is found by the source title with _cut appended.
            if ("Quiet River_cut".equals(music.getTitle())) {
                clip = music;
            }
        }
        assertNotNull(clip);
        // The length is compared through getTrackNumber. For a whole of 10000 it would be 9490.
        assertEquals(whole - 510, clip.getTrackNumber());

        // The new clip also shows in the main screen's list. Its menu button opens a
        // BottomMusicSetDialog, which Screens.dialog then finds.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River_cut")
                .findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        // The ringtone entry is found in that dialog by its text. OK in the confirm dialog then
        // sets the ringtone, shown by the success toast and a non-null default ringtone Uri.
        Screens.row(Screens.dialog(main, BottomMusicSetDialog.class), R.id.menu_item_text, main.getString(R.string.dlg_ringtone))
                .performClick();
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.idle();
        assertEquals(main.getString(R.string.dlg_ringtone_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }
}
