/*
 * Drives the audio controller through a three-song queue on Robolectric's fake media player: play,
 * next and previous, pause and resume, each play mode, and removing queued songs. Time moves only
 * when idle advances the main looper clock, so a song's end is reached by idling past its length.
 * One test method runs every step in order, each starting from the state the one before left.
 */
package app.audio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import app.playmode.PlayMode;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
    /**
     * Length in milliseconds given to every fake song, so idling this long reaches a song's end.
     */
    private static final int DURATION = 10000;
    private final List<Music> songs = new ArrayList<>();
    private AudioController controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        for (int i = 1; i <= 3; i++) {
            // Empty files are enough: the shadow player is told each path's length, 10000 ms, with
            // no preparation delay.
            File file = new File(app.getFilesDir(), "song" + i + ".mp3");
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
            Music music = new Music(i);
            music.setTitle("Song " + i);
            music.setPath(file.getPath());
            music.setTrackNumber(DURATION);
            songs.add(music);
        }
        controller = AudioController.getInstance();
        // the last queue is restored in the background first
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five real seconds, running the main looper every 10 ms, until the controller
        // reports prepared, so the queue set below comes after the restore.
        while (!controller.prepared && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        controller.setAudioMode(PlayMode.create(1, 1));
        // play the first song from its start (flags 1 | 4)
        controller.setMusicListWithMode(songs, 0, 5);
        idle(0);
    }

    /**
     * Advances the main looper clock by millis and runs every task due by then; 0 runs only what
     * is due now.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheQueueAsTheModeSaysAndShowsTheSong() {
        // the first song plays, and the service shows it
        assertEquals(songs.get(0), controller.getCurrentMusic());
        assertTrue(controller.isPlaying());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), intent.getComponent().getClassName());
        // Starts the service with the intent the controller sent, flags 0 and start id 1, to read
        // the foreground notification it posts.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Song 1", notification.extras.getString(Notification.EXTRA_TITLE));

        // sequential: next and previous move along the queue
        controller.playNext();
        idle(0);
        assertEquals(songs.get(1), controller.getCurrentMusic());
        assertTrue(controller.isPlaying());
        controller.playPrevious();
        idle(0);
        assertEquals(songs.get(0), controller.getCurrentMusic());

        // pause and resume keep the position
        idle(3000);
        controller.pause();
        idle(2000);
        assertFalse(controller.isPlaying());
        int position = controller.getCurrentPosition();
        assertTrue(position >= 2500);
        controller.play();
        idle(0);
        assertTrue(controller.isPlaying());
        assertTrue(controller.getCurrentPosition() >= position);

        // repeat one: the end plays the song again, next still moves on
        controller.setAudioMode(PlayMode.create(1, 0));
        // About 3000 ms of the song has played, so 10000 ms more runs past its end; under repeat
        // one the same song must come back.
        idle(DURATION);
        assertEquals(songs.get(0), controller.getCurrentMusic());
        assertTrue(controller.isPlaying());
        controller.playNext();
        idle(0);
        assertEquals(songs.get(1), controller.getCurrentMusic());

        // shuffle: next goes to another song of the queue, previous back
        controller.setAudioMode(PlayMode.create(0, 1));
        Music first = controller.getCurrentMusic();
        controller.playNext();
        idle(0);
        Music next = controller.getCurrentMusic();
        // With three songs, shuffle must land on one of the other two; previous must then return
        // to the first.
        assertNotEquals(first, next);
        assertTrue(songs.contains(next));
        controller.playPrevious();
        idle(0);
        assertEquals(first, controller.getCurrentMusic());

        // list loop: after the last song the first plays on
        controller.setAudioMode(PlayMode.create(1, 1));
        // Starts at index 2, the last song, so one length plus 500 ms of slack crosses the end of
        // the queue.
        controller.setMusicListWithMode(songs, 2, 5);
        idle(DURATION + 500);
        assertEquals(songs.get(0), controller.getCurrentMusic());
        assertTrue(controller.isPlaying());

        // list once: after the last song the first waits, stopped
        controller.setAudioMode(PlayMode.create(1, 2));
        // Same start under the list-once mode: the queue wraps to the first song but stays
        // stopped.
        controller.setMusicListWithMode(songs, 2, 5);
        idle(DURATION + 500);
        assertEquals(songs.get(0), controller.getCurrentMusic());
        assertFalse(controller.isPlaying());

        // removing the songs before the playing one keeps it playing
        Music fourth = songs.get(0).copy();
        fourth.setId(4);
        List<Music> queue = new ArrayList<>(songs);
        queue.add(fourth);
        controller.setMusicListWithMode(queue, 2, 5);
        idle(0);
        controller.removeMusics(new ArrayList<>(songs.subList(0, 2)));
        idle(0);
        assertEquals(songs.get(2), controller.getCurrentMusic());
        assertEquals(2, controller.getQueueCopy(false).size());
        assertTrue(controller.isPlaying());
    }
}
