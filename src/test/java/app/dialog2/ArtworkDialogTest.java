/*
 * Changes the cover of the song "Quiet River" twice, first from a gallery pick and then from a
 * picture long-pressed in the web artwork search, checking the stored cover path each time. Both
 * routes pass through the crop screen, whose result the test hands back by hand to the screen that
 * started it, since Robolectric starts no activity on its own. The pictures are small one-color
 * PNG files written to the cache folder.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import app.AppStart;
import app.Screens;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.web.SimpleWebView;
import com.prisario.crop.CropActivity;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArtworkDialogTest {

    @Test
    public void aCoverIsChangedFromTheGalleryAndFromTheWebSearch() throws Exception {
        MainActivity main = AppStart.boot();
        File picture = picture("gallery.png", Color.RED);

        openArtworkDialog(main).findViewById(R.id.album_from_gallery).performClick();
        // The gallery button starts an activity for a result; the test answers it with the red
        // picture's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(main);
        String fromGallery = cover("Quiet River");
        // The database's cover path for the song must name a non-empty file.
        assertTrue(fromGallery, new File(fromGallery).length() > 0);

        openArtworkDialog(main).findViewById(R.id.album_from_net).performClick();
        ActivityArtworkSearch search = Screens.follow(main);
        // Reads the for-result record of the search screen's start, checked at the end to name
        // that screen.
        ShadowActivity.IntentForResult searchRequest = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric's web view loads no page: the long-pressed picture is a file of this machine
        WebView web = ((SimpleWebView) search.findViewById(R.id.album_web_view)).getWebView();
        ShadowWebView shadowWeb = shadowOf(web);
        // The hit test reports an image at the blue picture's file URI, so the long press finds a
        // picture to offer.
        shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                Uri.fromFile(picture("web.png", Color.BLUE)).toString()));
        // WebView passes its long clicks to its engine, which Robolectric lacks: the listener gets the press
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        Screens.idle();
        // Saves the picture through the dialog the long press opened; the crop request then comes
        // from the search screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.artwork_save).performClick();
        Screens.idle();
        crop(search);
        // Once the crop result is back, the search screen must be closing.
        assertTrue(search.isFinishing());
        String fromWeb = cover("Quiet River");
        // The second cover must be stored under a different path from the first.
        assertNotEquals(fromGallery, fromWeb);
        assertTrue(fromWeb, new File(fromWeb).length() > 0);
        assertEquals(ActivityArtworkSearch.class.getName(), searchRequest.intent.getComponent().getClassName());
    }

    /**
     * Opens the row's menu, picks the entry whose text is the manage-artwork string, and returns
     * the artwork dialog's content, or null if that dialog is not showing.
     */
    private static android.view.View openArtworkDialog(MainActivity main) throws Exception {
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River")
                .findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        Screens.row(Screens.dialog(main, BottomMusicSetDialog.class), R.id.menu_item_text, main.getString(R.string.dlg_manage_artwork))
                .performClick();
        Screens.idle();
        return Screens.dialog(main, ArtworkDialog.class);
    }

    // runs the crop screen the activity started and hands its result back
    private static void crop(Activity from) throws Exception {
        // Idles first so the crop request is made before it is read.
        Screens.idle();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        Screens.idle();
        // Passes the crop screen's own result code and intent back to the screen that asked.
        shadowOf(from).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Screens.idle();
    }

    private static String cover(String title) {
        // The first song with the title wins; null when none matches.
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            if (title.equals(music.getTitle())) {
                return music.getCoverPath();
            }
        }
        return null;
    }

    private static File picture(String name, int color) throws Exception {
        // 64×48 pixels filled with one color; red and blue make two different files.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
