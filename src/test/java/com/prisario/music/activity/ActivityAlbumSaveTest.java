/*
 * Follows a new cover for the playing song through to the album save screen. The test plays Quiet
 * River, writes a 64 by 64 red PNG into the cache, and stores it as the song's artwork in both the
 * database and AudioController. It then opens the play screen and long-presses the shown cover. It
 * checks that the save screen loads the picture, answers saving with a toast and closes on cancel.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityAlbumSaveTest {

    @Test
    public void longPressOnThePlayingSongsNewCoverOpensItToSave() throws Exception {
        MainActivity main = AppStart.boot();
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        // what the artwork dialog does with a chosen picture
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Music music = AudioController.getInstance().getCurrentMusic();
        MusicDatabase.getInstance().updateMusicArtwork(music, cover.getPath());
        AudioController.getInstance().updateMusicAlbum(music.getId(), cover.getPath());
        Screens.idle();
        assertEquals(null, AudioController.getInstance().getCurrentMusic().getLyricPath());

        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        // The click on the control pager's first child opens the play screen taken here.
        MusicPlayActivity play = Screens.follow(main);
        ImageView album = null;
        // The play screen can show several album views. One whose parent starts left of the screen
        // is skipped, and the last with a left edge at zero or more is kept.
        for (android.view.View view : Screens.shown(play.getWindow().getDecorView(), R.id.musicplay_info_album)) {
            if (((android.view.View) view.getParent()).getLeft() >= 0) {
                album = (ImageView) view;
            }
        }
        // album is reassigned in the loop, so a final copy is needed for the lambda.
        ImageView shownAlbum = album;
        // The cover is not in place at once, so the long press waits until the view holds a
        // bitmap.
        Screens.idleUntil(() -> shownAlbum.getDrawable() instanceof BitmapDrawable);
        assertTrue(album.performLongClick());
        ActivityAlbumSave save = Screens.follow(play);
        ImageView picture = save.findViewById(R.id.album_save_image);
        Screens.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) save.findViewById(R.id.album_save_image)).getDrawable() instanceof BitmapDrawable);

        save.findViewById(R.id.album_save_button).performClick();
        // Saving answers with a toast, which the test polls for before checking.
        Screens.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
        save.findViewById(R.id.album_save_cancel).performClick();
        // Cancel finishes the save screen; playback is then stopped so the shared AudioController
        // is left idle.
        assertTrue(save.isFinishing());
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
