/*
 * Renders views of the running app into bitmaps with native graphics. It checks that the mini
 * bar's play/pause, next and queue buttons paint visible pixels, that play/pause draws a different
 * image once playback starts, and that the shake-level dialog in settings is opaque near its top.
 * draw renders a laid-out view into an ARGB bitmap of the view's size, and shownPixels counts the
 * pixels whose alpha is above zero.
 */
package player.ui;

import static app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.dialog2.ShakeLevelDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The stand-in art shows: the mini bar's buttons draw, play / pause tells the two states apart, a dialog has its background. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandInArtTest {

    @Test
    public void miniBarButtonsShowPlayPauseFollowsPlaybackAndADialogHasItsBackground() throws Exception {
        MainActivity main = AppStart.boot();
        View playPause = main.findViewById(R.id.main_play_pause);
        // The paused image is kept so it can be compared with the image drawn after playback
        // starts.
        Bitmap paused = draw(playPause);
        assertTrue("play / pause draws", shownPixels(paused) > 0);
        assertTrue("next draws", shownPixels(draw(main.findViewById(R.id.main_next))) > 0);
        assertTrue("queue draws", shownPixels(draw(main.findViewById(R.id.main_queue))) > 0);
        playPause.performClick();
        idle();
        assertTrue(AudioController.getInstance().isPlaying());
        // sameAs compares size, config and every pixel, so any change in the drawn icon makes it
        // false.
        assertFalse("playing shows another image than paused", paused.sameAs(draw(playPause)));
        AudioController.getInstance().stop();
        idle();

        SettingActivity settings = Screens.openSettings(main);
        settings.findViewById(R.id.preference_shake_level).performClick();
        idle();
        // Screens.dialog gives the open ShakeLevelDialog's view, which is drawn the same way as
        // the buttons.
        Bitmap dialog = draw(Screens.dialog(settings, ShakeLevelDialog.class));
        // The pixel 2 px below the top at mid-width must have full alpha, 255, which means a
        // background is painted there.
        assertEquals("the dialog is opaque under its texts", 255, Color.alpha(dialog.getPixel(dialog.getWidth() / 2, 2)));
    }

    private static Bitmap draw(View view) {
        // ARGB_8888 keeps an alpha channel, which both shownPixels and the opacity check read; a
        // view of zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int shownPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Any nonzero alpha counts as drawn, so only fully transparent pixels are left
                // out.
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }
}
