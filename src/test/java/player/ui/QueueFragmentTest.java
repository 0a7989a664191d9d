/*
 * Plays City Lights, then adds songs through each row's menu with play next and add to queue, and
 * checks the controller's queue order. It opens the queue screen and checks that the rows match,
 * then drags the first row's handle down by one and a half rows to swap the first two songs.
 * Finally it swipes the last row left to remove it. The queue helper reads titles from a copy of
 * the controller's queue, so each check compares the screen with the controller. Drags are sent as
 * raw touch events with idle and layout between them, so the rows are positioned after each move.
 */
package player.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.dialog2.BottomMusicSetDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QueueFragmentTest {

    @Test
    public void songMenusFillTheQueueWhichListsReordersAndRemoves() throws Exception {
        MainActivity main = AppStart.boot();
        View songs = main.getWindow().getDecorView();
        Screens.row(songs, R.id.music_item_title, "City Lights").performClick();
        Screens.idle();
        chooseInSongMenu(main, "Quiet River", R.string.play_next);
        chooseInSongMenu(main, "City Lights", R.string.add_to_queue);
        // Per the expected list, play next inserts Quiet River right after the playing song and
        // add to queue appends City Lights at the end.
        assertEquals(List.of("City Lights", "Quiet River", "Morning Walk", "Quiet River", "City Lights"), queue());

        main.findViewById(R.id.main_queue).performClick();
        ActivityQueue queue = Screens.follow(main);
        View root = queue.getWindow().getDecorView();
        assertEquals(queue(), Screens.texts(root, R.id.music_item_title));

        RecyclerView list = queue.findViewById(R.id.recyclerview);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.music_item_drag);
        // Presses at the horizontal centre of the first row's drag handle and the vertical middle
        // of that row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // Dragging down by 1.5 row heights carries the first row past the second, which swaps the
        // first two titles.
        drag(root, list, x, y, 0, first.getHeight() * 1.5f);
        assertEquals(List.of("Quiet River", "City Lights", "Morning Walk", "Quiet River", "City Lights"), queue());

        View last = list.getChildAt(list.getChildCount() - 1);
        // Starts 10 px inside the last row's right edge and swipes left by 90% of its width, which
        // removes that song from the queue.
        drag(root, list, last.getWidth() - 10, last.getTop() + last.getHeight() / 2f, -last.getWidth() * 0.9f, 0);
        assertEquals(List.of("Quiet River", "City Lights", "Morning Walk", "Quiet River"), queue());
        // The screen's rows are compared with the controller again after the removal.
        assertEquals(queue(), Screens.texts(root, R.id.music_item_title));
        AudioController.getInstance().stop();
        Screens.idle();
    }

    private static void chooseInSongMenu(MainActivity main, String song, int item) throws Exception {
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, song).findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        // The song menu is the BottomMusicSetDialog; the item is found by its label, read from the
        // string resource.
        Screens.row(Screens.dialog(main, BottomMusicSetDialog.class), R.id.menu_item_text, main.getString(item)).performClick();
        Screens.idle();
    }

    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        // Elements are iterated as Object and cast to Music to read their titles.
        for (Object music : AudioController.getInstance().getQueueCopy(false)) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    /** Presses the list at (x, y), moves by (dx, dy) in steps and lets go, laying the screen out between the steps. */
    private static void drag(View root, RecyclerView list, float x, float y, float dx, float dy) throws Exception {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten steps adds one tenth of (dx, dy), 16 ms apart; with dy at 1.5 row
            // heights, each step moves 0.15 of a row.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            // Idle and a fresh layout after every move let the list reposition its rows before the
            // next event.
            Screens.idle();
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Three more rounds let the work queued by the release run and lay the rows out again.
        for (int i = 0; i < 3; i++) {
            Screens.idle();
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
    }
}
