/*
 * Opens the equalizer from the main screen while a song plays and checks presets, saving a custom
 * preset, and slider drags. A preset picked from the type popup is read back both on screen and on
 * the live Equalizer that live reads by reflection from the effect engine. Saving the hand-set
 * band under a name adds one popup entry whose effect keeps that band. The @After hook stops
 * playback and idles, so the shared controller does not carry into other tests.
 */
package player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.player.control.EqualizerController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Effect;

import engine.EffectEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EqualizerFragmentTest {

    @After
    public void stopMusic() {
        AudioController.getInstance().stop();
        // Idling right after stop runs what stop posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPresetSetsTheDeviceBandsAndANamedPresetIsSaved() throws Exception {
        EqualizerActivity equalizer = openWhilePlaying();
        equalizer.findViewById(R.id.equalizer_type_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popup_menu_list);
        // Before any custom preset is saved, the type popup lists 22 entries.
        assertEquals(22, list.getAdapter().getCount());
        int rock = indexOf(list, "Rock");
        // The row view comes from the adapter and is passed with its position as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(rock, null, list), rock, rock);
        Screens.idle();
        assertEquals("Rock", ((TextView) equalizer.findViewById(R.id.equalizer_type_text)).getText().toString());
        // Rock sets band 0 of the live Equalizer to 500.
        assertEquals(500, ((Equalizer) live("equalizer")).getBandLevel((short) 0));

        // a band moved by hand makes the custom effect, which is saved under a name; an empty name is refused
        EqualizerController.getInstance().getEffectManager().setBandLevel(0, 900);
        equalizer.findViewById(R.id.equalizer_type_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field is the first child of the dialog's custom view.
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(R.id.material_dialog_custom)).getChildAt(0);
        name.setText("");
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        // With an empty name, the positive button leaves the dialog open.
        assertTrue(dialog.isShowing());
        name.setText("Mine");
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        Screens.idle();
        equalizer.findViewById(R.id.equalizer_type_layout).performClick();
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_list);
        // Saving Mine adds one entry, so the count goes from 22 to 23.
        assertEquals(23, list.getAdapter().getCount());
        // Popup index i is read as effect i + 1, so Mine at popup index 22 would be effect 23.
        Effect mine = (Effect) EqualizerController.getInstance().getEffectManager().getEffects().get(indexOf(list, "Mine") + 1);
        assertEquals(900, mine.getBand(0));

        // a band slider dragged up, and the volume slider on the next page dragged sideways, keep the finger
        RecyclerView bands = equalizer.findViewById(R.id.equalizer_recycler);
        // A drag of 60 px upward on the first band's seek bar must keep it pressed.
        assertTrue(Screens.dragHeld(bands.getChildAt(0).findViewById(R.id.equalizer_item_seek), 0, -60));
        ((ViewPager2) equalizer.findViewById(R.id.equalizer_view_pager)).setCurrentItem(1, false);
        Screens.idle();
        assertTrue(Screens.dragHeld(equalizer.findViewById(R.id.equalizer_volume_progress), 150, 0));
    }

    /**
     * Boots the app, taps the main play button and follows the side menu to the equalizer. It
     * asserts that playback is running before it returns the screen.
     */
    static EqualizerActivity openWhilePlaying() throws Exception {
        MainActivity main = AppStart.boot();
        main.findViewById(R.id.main_play_pause).performClick();
        main.findViewById(R.id.slidingmenu_equalizer).performClick();
        EqualizerActivity equalizer = Screens.follow(main);
        assertTrue(AudioController.getInstance().isPlaying());
        return equalizer;
    }

    /**
     * Builds each popup row from the adapter to read its title. It fails with the whole title list
     * when the title is missing, and otherwise returns its first position.
     */
    private static int indexOf(ListView list, String title) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.popup_item_title)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(title));
        return titles.indexOf(title);
    }

    // the engine's effect on the player's session (Robolectric 4.18's ShadowAudioEffect does not list them on SDK 35)
    static Object live(String name) throws Exception {
        // Reads the engine singleton's private field of that name, such as equalizer, and returns
        // it uncast for the caller to cast.
        Field field = EffectEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(EffectEngine.getInstance());
    }
}
