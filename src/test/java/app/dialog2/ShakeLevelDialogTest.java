/*
 * Opens the shake level dialog from settings, presses plus once, and confirms with OK. It checks
 * that the dialog's number matches the settings row before and after, and that the stored level is
 * the new progress divided by the seek bar's maximum.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import app.AppStart;
import app.LibraryToolSteps;
import app.Screens;
import app.color.MusicPreferences;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.SettingActivity;
import com.prisario.music.view.SeekBar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakeLevelDialogTest {

    @Test
    public void plusThenOkStoresAHigherShakeLevel() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        settings.findViewById(R.id.preference_shake_level).performClick();
        Screens.idle();
        View dialog = Screens.dialog(settings, ShakeLevelDialog.class);
        SeekBar seek = dialog.findViewById(R.id.shake_level_seek);
        TextView number = dialog.findViewById(R.id.shake_level_number);
        View row = settings.findViewById(R.id.preference_shake_level);
        // find locates a view under the row showing the dialog's number, so the dialog opens with
        // the level the row displays.
        assertNotNull("the dialog shows the row's level", LibraryToolSteps.find(row, number.getText().toString()));
        int before = seek.getProgress();
        dialog.findViewById(R.id.shake_level_plus).performClick();
        // One press moves progress up by one, and the label shows progress plus one. For example,
        // progress 4 becomes 5 and the label reads "6".
        assertEquals(String.valueOf(before + 2), number.getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The stored level is a fraction of the seek bar range. With progress 4 before the press,
        // it is 5 divided by getMax.
        assertEquals((before + 1) / (float) seek.getMax(), MusicPreferences.getInstance().getShakeLevel(), 0.001f);
        Screens.idle();
        // Idling lets the settings row refresh to the same label the dialog showed.
        assertNotNull("the row shows the level chosen", LibraryToolSteps.find(row, String.valueOf(before + 2)));
    }
}
