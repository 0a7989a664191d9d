/*
 * Checks that an update check started from the settings screen offers the update when a local
 * server publishes a newer app version. It writes the server's update file into a temporary
 * folder, serves that folder, clicks the check and polls until the newest dialog's title is the
 * update offer text.
 */
package app.update;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.prisario.music.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppStart;
import app.LocalServer;
import app.Screens;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckNewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        // The file sits under musicplayerblack/ below the served root; the test passes only if the
        // check reads it and treats app_version 617 as newer than the app.
        File update = new File(folder.getRoot(), "musicplayerblack/app_update.xml");
        // Files.write does not create missing directories, so the parent directory is made first.
        update.getParentFile().mkdirs();
        Files.write(update.toPath(), "<update><item app_version=\"617\" /></update>".getBytes());
        try (LocalServer server = new LocalServer(folder.getRoot())) {
            SettingActivity settings = Screens.openSettings(AppStart.boot());
            settings.findViewById(R.id.preference_check_update).performClick();
            String offer = settings.getString(R.string.update_for_resource);
            Screens.idleUntil(() -> offer.equals(latestDialogTitle()));

            assertEquals(offer, latestDialogTitle());
        }
    }

    /**
     * Returns null while no dialog is shown or the newest dialog has no title view, so the polling
     * condition stays false until the offer appears.
     */
    private static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.material_dialog_title);
        return title == null ? null : title.getText().toString();
    }
}
