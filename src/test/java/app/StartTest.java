/*
 * Boots the app to its main screen and checks that the song list shows the three sample titles and
 * wears the current skin. It then taps one row and checks that the audio controller plays that
 * song. Titles are gathered from the view tree rather than the adapter, so only rows actually
 * shown count.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.controller.AudioController;
import app.theme.ThemeManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import skin.SkinTheme;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherReachesTheSongListAndATapPlaysTheSong() throws Exception {
        MainActivity main = AppStart.boot();
        List<TextView> titles = new ArrayList<>();
        collect(main.getWindow().getDecorView(), titles);
        List<String> texts = new ArrayList<>();
        for (TextView title : titles) {
            texts.add(title.getText().toString());
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("Morning Walk", "City Lights", "Quiet River")));
        SkinTheme skin = ThemeManager.getInstance().getCurrentTheme();
        // The content's first child must use the same drawable class as the skin's bitmap, and the
        // playback bar title must use the skin's text color.
        assertSame(skin.getBitmapDrawable().getClass(),
                ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).getBackground().getClass());
        assertEquals(skin.getTextColor(), ((TextView) main.findViewById(R.id.item_main_control_title)).getCurrentTextColor());

        // titles and texts share their order, so the index of a text picks its view; containsAll
        // above already proved the title is there.
        View row = titles.get(texts.indexOf("Quiet River"));
        // Climbs to the RecyclerView's direct child, the row whose click should start playback.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Twenty rounds of a 50 ms real sleep plus a looper idle give background threads time to
        // post their results to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Quiet River", AudioController.getInstance().getCurrentMusic().getTitle());
        // Stops the controller returned by getInstance so nothing keeps playing after the test.
        AudioController.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<TextView> out) {
        // Only visible TextViews with the list title id are kept, in tree order.
        if (view.getId() == R.id.music_item_title && view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
