/*
 * Starts a song, opens the play screen and its tempo dialog, and picks a speed entry. It checks
 * that the player's speed and the dialog's speed label both change.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TempoPitchDialogTest {

    @Test
    public void aSpeedChosenInTheTempoDialogChangesThePlayersSpeed() throws Exception {
        MainActivity main = AppStart.boot();
        // Playing a song first is what lets the main control pager open the play screen.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        // follow returns the play screen that the click on the control pager's first child
        // started.
        MusicPlayActivity play = Screens.follow(main);
        play.findViewById(R.id.music_play_tempo).performClick();
        Screens.idle();
        View dialog = Screens.dialog(play, TempoPitchDialog.class);
        // The fourth speed entry is the one the assertions expect to set 2.0.
        dialog.findViewById(R.id.popup_text_speed_4).performClick();
        Screens.idle();
        // 0.001 is the tolerance for the float comparison.
        assertEquals(2.0f, AudioController.getInstance().getSpeed(), 0.001f);
        // The label joins the localised speed word, a colon, and the speed with one decimal
        // followed by " x".
        assertEquals(play.getString(R.string.equalizer_speed) + ": 2.0 x", Screens.texts(dialog, R.id.popup_text_speed).get(0));
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
