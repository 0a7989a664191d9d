package lyric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.AppStart;
import app.LibraryToolSteps;
import app.Screens;
import app.audio.controller.AudioController;
import app.dialog2.LyricSearchDialog;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import data.MusicDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps the lyric tests share: a lyric file in a folder of the device, waiting for the app, finding and tapping
 * what a screen shows.
 */
public final class LyricSteps {
    /**
     * Only static steps, so it is never created.
     */
    private LyricSteps() {
    }

    /** Writes a lyric file into a public folder of the device (e.g. Music, beside the sample songs). */
    public static File writeLyric(String folder, String name, String content) throws Exception {
        return writeLyric(Environment.getExternalStoragePublicDirectory(folder), name, content);
    }

    public static File writeLyric(File dir, String name, String content) throws Exception {
        // The public folder may not exist yet on the test device.
        dir.mkdirs();
        File file = new File(dir, name);
        // Files.writeString writes UTF-8.
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** Lets the main thread and the app's background threads run for a while. */
    public static void idle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            // Each step sleeps 50 ms, so background threads can run, then runs what they posted to
            // the main looper; for example, 10 steps is about half a second.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the shown text (its clickable row or button, or its row of a list view). */
    public static void tapText(View root, String text) throws Exception {
        View view = LibraryToolSteps.find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Climbs to the nearest clickable ancestor, or stops at a direct child of a list view,
        // whose row is tapped through the list.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        LibraryToolSteps.click(view);
        idle(10);
    }

    /** Taps the song's row in the start screen's list, which plays it. */
    public static void playSong(MainActivity main, String title) throws Exception {
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, title).performClick();
        Screens.idle();
    }

    /**
     * Plays the song from the start screen, opens the play screen from the mini bar and taps the cover, which shows
     * the song's lyric in its place; returns the play screen's controller.
     */
    public static ActivityController<MusicPlayActivity> openPlayScreen(String song) throws Exception {
        MainActivity main = AppStart.boot();
        playSong(main, song);
        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        ActivityController<MusicPlayActivity> play = Robolectric.buildActivity(MusicPlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Screens.idle();
        play.get().findViewById(R.id.musicplay_info_album).performClick();
        idle(5);
        return play;
    }

    /** The lyric the play screen shows in place of the cover. */
    public static LyricView playScreenLyric(MusicPlayActivity play) {
        return play.findViewById(R.id.music_play_lrc_flipper).findViewById(R.id.music_play_lrc);
    }

    /** Double-taps the play screen's lyric, which opens the lyric page; returns the page's lyric view. */
    public static View openLyricPage(MusicPlayActivity play) throws Exception {
        View lyric = playScreenLyric(play);
        // Two clicks in a row make the double tap.
        lyric.performClick();
        lyric.performClick();
        idle(10);
        return play.findViewById(R.id.full_lyric_view);
    }

    /** The texts a view draws, in drawing order (a lyric view draws its current line first). */
    public static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // The canvas records each text instead of drawing it, so the view must already have a
        // non-zero size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Taps the play screen's lyric search button and the item of the lyric menu; returns the activity the item starts. */
    public static <T extends Activity> T openFromLyricMenu(MusicPlayActivity play, int item) throws Exception {
        play.findViewById(R.id.music_play_search).performClick();
        idle(5);
        tapMenuItem(Screens.dialog(play, LyricSearchDialog.class), play.getString(item));
        return Screens.follow(play);
    }

    /**
     * Checks that the playing song's lyric file holds the content, and that the library holds the same file for the
     * song (the queue reads it again after a restart); returns the file's path.
     */
    public static String assertPlayingSongsLyric(String content) throws Exception {
        Music music = AudioController.getInstance().getCurrentMusic();
        assertEquals(content, Files.readString(new File(music.getLyricPath()).toPath()));
        // Reads the song back through the database, so the path must also be stored there, not
        // only on the object in memory.
        assertEquals(music.getLyricPath(), MusicDatabase.getInstance().loadMusicList(List.of(music)).get(0).getLyricPath());
        return music.getLyricPath();
    }

    /** Taps an item of a bottom menu, scrolling its list to each item in turn until the item shows. */
    public static void tapMenuItem(View menu, String text) throws Exception {
        RecyclerView list = menu.findViewById(R.id.bottom_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // After scrolling, a fresh measure and layout bind the row at i; without it, rows off
            // screen would never be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            if (LibraryToolSteps.find(list, text) != null) {
                tapText(list, text);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
