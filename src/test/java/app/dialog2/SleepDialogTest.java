/*
 * Sets a 15-minute sleep timer from the side menu, then reopens the same menu entry. Because a
 * timer is now set, it opens a different dialog, whose stop button is used to end the timer. The
 * timer's state and duration are checked after each step.
 */
package app.dialog2;

import static app.Screens.dialog;
import static app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.AppStart;
import app.audio.controller.SleepTimer;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SleepDialogTest {

    @Test
    public void sideMenuSetsAFifteenMinuteTimerAndStopsIt() throws Exception {
        MainActivity main = AppStart.boot();
        // The sliding menu has to be shown before its sleep entry can be found and clicked.
        main.showSlidingMenu();
        main.findViewById(R.id.slidingmenu_sleep).performClick();
        idle();
        View fifteen = dialog(main, SleepDialog.class).findViewById(R.id.time_15_layout);
        // A nonzero height confirms the option was actually laid out before it is clicked.
        assertTrue(fifteen.getHeight() > 0);
        fifteen.performClick();
        idle();
        // After choosing the option, the timer is expected to report state 0 with a 15-minute
        // duration.
        assertEquals(0, SleepTimer.getInstance().getState());
        assertEquals(15, SleepTimer.getInstance().getDurationMinutes());

        main.showSlidingMenu();
        main.findViewById(R.id.slidingmenu_sleep).performClick();
        idle();
        // A set timer makes the same menu entry open SleepAfterDialog instead of SleepDialog.
        View running = dialog(main, SleepAfterDialog.class);
        assertTrue(running.findViewById(R.id.stop_tv).getHeight() > 0);
        running.findViewById(R.id.stop_tv).performClick();
        idle();
        // Stopping from the running dialog is expected to leave the timer in state 2.
        assertEquals(2, SleepTimer.getInstance().getState());
    }
}
