/*
 * Plays a song from the main list, then drags the mini bar at the bottom of the panel upward to
 * expand the play control. It checks that the control shows the playing title, starts at the top
 * of the window, and that its next button moves on to the following song. The screen is measured
 * and laid out by hand before the drag, because the touch coordinates are computed from the
 * panel's height. Playback is stopped at the end so the shared AudioController is left idle.
 */
package player.ui;

import static app.Screens.idle;
import static app.Screens.row;
import static app.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.AppStart;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControlPanelTest {

    @Test
    public void miniBarDraggedUpShowsThePlayingSongAndSkipsToTheNext() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        row(root, R.id.music_item_title, "City Lights").performClick();
        idle();
        // An exact 720 x 1280 px matches the 360dp x 640dp configuration at xhdpi (2x), so the
        // views get real sizes for the drag below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View panel = main.findViewById(R.id.main_sliding_up_panel);
        long time = SystemClock.uptimeMillis();
        // Starts 40 px above the panel's bottom edge, inside the collapsed mini bar.
        float y = panel.getHeight() - 40;
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Ten moves of 100 px each raise the finger 1000 px over 100 ms.
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 300, y - i * 100, 0));
        }
        // The up event ends where the last move was, at y - 1000, 200 ms after the down.
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 300, y - 1000, 0));
        idle();
        assertEquals(List.of("City Lights"), texts(root, R.id.main_control_title));
        int[] back = new int[2];
        main.findViewById(R.id.main_control_back).getLocationInWindow(back);
        // A y of 0 in window coordinates means the expanded control starts at the very top of the
        // window.
        assertEquals("the expanded play control covers the toolbar", 0, back[1]);

        View next = main.findViewById(R.id.main_control_next);
        // Checks that the next button was laid out with a real height before it is clicked.
        assertTrue(next.getHeight() > 0);
        next.performClick();
        idle();
        // In this library's order, the song after City Lights is Morning Walk.
        assertEquals(List.of("Morning Walk"), texts(root, R.id.main_control_title));
        AudioController.getInstance().stop();
    }
}
