/*
 * Picks a page effect in the settings dialog, then opens the play screen for a song. Reflection is
 * used to check that the play screen's pager holds the matching transformer.
 */
package app.dialog2;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import transformer.EffectFiveTransformer;

@RunWith(RobolectricTestRunner.class)
public class PageEffectDialogTest {

    @Test
    public void chosenEffectTurnsThePlayScreensPages() throws Exception {
        MainActivity main = AppStart.boot();
        SettingActivity settings = Screens.openSettings(main);
        settings.findViewById(R.id.preference_page_effect).performClick();
        Screens.idle();
        View dialog = Screens.dialog(settings, PageEffectDialog.class);
        RecyclerView effects = dialog.findViewById(R.id.shuffle_setting_recycler);
        // The entry at adapter position 5 is the one expected to yield EffectFiveTransformer. The
        // choice is committed only by the OK button on the next line.
        effects.findViewHolderForAdapterPosition(5).itemView.performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();

        // Starting a song first gives the main control pager something to open.
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River").performClick();
        Screens.idle();
        ((ViewGroup) main.findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
        // follow returns the play screen that the click on the control pager's first child
        // started.
        MusicPlayActivity play = Screens.follow(main);

        // The pager's transformer is held in a private field, so it is read by reflection to see
        // which transformer was installed.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(play.findViewById(R.id.music_play_pager)) instanceof EffectFiveTransformer);
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
