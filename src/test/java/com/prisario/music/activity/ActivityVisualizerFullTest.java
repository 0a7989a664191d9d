/*
 * Grants audio recording, starts Quiet River and opens the play screen from the mini bar. It turns
 * on the visualizer there and opens it full screen. One tap on the OpenGL visualizer must then
 * move its style index forward, save it in preferences and change what is drawn. openPlayScreen is
 * static and package-private, so other classes in this package can call it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.color.MusicPreferences;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.model.glvisualizer.OpenGLVisualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityVisualizerFullTest {

    @Test
    public void theFullScreenVisualizerOpensFromThePlayScreenAndItsTapChangesTheStyle() throws Exception {
        MainActivity main = AppStart.boot();
        // RECORD_AUDIO is granted before the visualizer is switched on.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MusicPlayActivity play = openPlayScreen(main);
        play.findViewById(R.id.music_play_visualizer).performClick();
        play.findViewById(R.id.glvisualizer_full).performClick();
        ActivityVisualizerFull full = Screens.follow(play);

        OpenGLVisualizer visualizer = full.findViewById(R.id.glvisualizer);
        // The style index is read before the tap so the step can be checked.
        int type = visualizer.getType();
        Bitmap before = draw(visualizer);
        visualizer.performClick();
        // The index wraps around: if the type is TYPE_COUNT - 1, one tap gives 0.
        assertEquals((type + 1) % OpenGLVisualizer.TYPE_COUNT, visualizer.getType());
        assertEquals(visualizer.getType(), MusicPreferences.getInstance().getGlVisualizer());
        // Rendering before and after the tap shows that the new style changes the picture, not
        // only the index.
        assertFalse(before.sameAs(draw(visualizer)));
        AudioController.getInstance().stop();
        Screens.idle();
    }

    /** Plays a song and opens the play screen from the mini bar. */
    static MusicPlayActivity openPlayScreen(MainActivity main) throws Exception {
        // Playing a song is what gives the mini bar a page to click.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        return Screens.follow(main);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, and Bitmap.createBitmap throws
        // IllegalArgumentException if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
