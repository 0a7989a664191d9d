/*
 * Inserts three songs, each played once, and checks the played-songs list returned for id -11.
 * Without a limit it should hold at least those three; with the limit set to 2 it should hold
 * exactly two. The limit is put back afterwards.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.music.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.MusicDatabase;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class TrackLimitTest {
    @Test
    public void mostPlayedListHoldsAtMostTheLimit() {
        // The application context is set before the database singleton is first used.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        MusicDatabase database = MusicDatabase.getInstance();
        for (int i = 0; i < 3; i++) {
            Music music = new Music();
            music.setPath("/music/limit/" + i + ".mp3");
            music.setTitle("Song " + i);
            database.insert(music);
            // The id read here is taken after insert, so each song's count is raised once.
            database.increasePlayCount(music.getId());
        }
        // At least three, not exactly three, since the database may already hold other played
        // songs.
        assertTrue(database.getMusicList(-11).size() >= 3);

        TrackLimit.setLimit(2);
        try {
            // The assertion sits inside try so the limit is restored even when it fails.
            assertEquals(2, database.getMusicList(-11).size());
        } finally {
            // the preferences outlive the test
            TrackLimit.setLimit(TrackLimit.DEFAULT_LIMIT);
        }
    }
}
