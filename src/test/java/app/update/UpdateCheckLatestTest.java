package app.update;

import static org.junit.Assert.assertEquals;

import com.prisario.music.activity.SettingActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppStart;
import app.LocalServer;
import app.Screens;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** The same version on the server (stubs/server) as the app's; a class of its own: the check's answer is kept per run. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckLatestTest {

    @Test
    public void sameVersionOnTheServerSaysLatest() throws Exception {
        // The server is closed when the try block ends, so it answers only during this test.
        try (LocalServer server = new LocalServer(new File("stubs/server"))) {
            SettingActivity settings = Screens.openSettings(AppStart.boot());
            settings.findViewById(R.id.preference_check_update).performClick();
            String latest = settings.getString(R.string.update_latest);
            // The answer can arrive after the click returns, so idle until the toast shows before
            // checking it.
            Screens.idleUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));

            // Asserted again after the wait so that a mismatch is reported with both texts.
            assertEquals(latest, ShadowToast.getTextOfLatestToast());
        }
    }
}
