/*
 * Plays Quiet River from the list and opens the play screen from the first page of the mini bar's
 * pager. It checks the name, artist and total time shown, the play/pause toggle, a seek, the next
 * button, one step of the play-mode cycle, and finally that back leaves the screen. Every step
 * acts on the shared AudioController, so the checks on isPlaying, position and current music read
 * the state left by the steps before them. Playback is stopped at the end.
 */
package player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.playmode.PlayModes;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicPlayFragmentTest {

    @Test
    public void miniBarOpensThePlayScreenWhoseButtonsControlPlayback() throws Exception {
        MainActivity main = AppStart.boot();
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        MusicPlayActivity play = Screens.follow(main);
        assertEquals("Quiet River", text(play, R.id.music_play_name));
        assertEquals("Willow Creek", text(play, R.id.music_play_artist));
        // 03:18 is the song's length shown as minutes and seconds.
        assertEquals("03:18", text(play, R.id.music_play_total_time));

        // The song is playing when the screen opens, so the first click pauses it and the second
        // resumes it.
        play.findViewById(R.id.control_play_pause).performClick();
        Screens.idle();
        assertFalse(AudioController.getInstance().isPlaying());
        play.findViewById(R.id.control_play_pause).performClick();
        Screens.idle();
        assertTrue(AudioController.getInstance().isPlaying());

        ((SeekBar) play.findViewById(R.id.music_play_progress)).setProgress(120000, true);
        Screens.idle();
        assertTrue(AudioController.getInstance().getCurrentPosition() >= 120000);

        View next = play.findViewById(R.id.control_next);
        long now = SystemClock.uptimeMillis();
        // Sends a down and an up 50 ms apart at (1, 1) inside the button instead of calling
        // performClick.
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.idle();
        // After Quiet River, the next song here is City Lights; both the controller and the
        // screen's name must show it.
        assertEquals("City Lights", AudioController.getInstance().getCurrentMusic().getTitle());
        assertEquals("City Lights", text(play, R.id.music_play_name));

        // Saves the mode index before the click; one click moves to the next of four modes, and %
        // 4 wraps 3 back to 0.
        int mode = PlayModes.getModeIndex(AudioController.getInstance().getAudioMode());
        play.findViewById(R.id.control_mode).performClick();
        assertEquals((mode + 1) % 4, PlayModes.getModeIndex(AudioController.getInstance().getAudioMode()));

        // the lyric guide covers the first play screen; a tap closes it and back then leaves the screen
        play.getSupportFragmentManager().findFragmentByTag(LrcGuideFragment.class.getSimpleName()).requireView().performClick();
        Screens.idle();
        play.findViewById(R.id.menu_back).performClick();
        // isFinishing shows the activity has asked to close after the back button.
        assertTrue(play.isFinishing());
        AudioController.getInstance().stop();
        Screens.idle();
    }

    private static String text(MusicPlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }
}
