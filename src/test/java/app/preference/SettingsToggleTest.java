/*
 * Robolectric tests of the settings screen, reached through the main screen's side menu. A tap on
 * the swipe row clears the row's selected state, the stored swipe_change_songs flag and the
 * enabled state of the main screen's control pager. A tap on the lock-screen row should leave the
 * choice stored and the row selected. A sideways drag on the fade bar that also moves down should
 * keep the bar pressed.
 */
package app.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.view.PreferenceItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.color.MusicPreferences;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsToggleTest {

    @Test
    public void swipeRowTurnsOffSwipingTheMiniBar() throws Exception {
        MainActivity main = AppStart.boot();
        SettingActivity settings = Screens.openSettings(main);
        PreferenceItemView swipe = settings.findViewById(R.id.preference_swipe_change_songs);
        // Swiping starts switched on, so the row is selected and the main screen's control pager
        // is enabled before the tap.
        assertTrue(swipe.isSelected());
        assertTrue(main.findViewById(R.id.main_control_pager).isEnabled());

        swipe.performClick();
        Screens.idle();

        assertFalse(swipe.isSelected());
        assertFalse(MusicPreferences.getInstance().getBoolean("swipe_change_songs", true));
        // The main activity is still alive under the settings screen, so its pager can be read
        // after the idle.
        assertFalse(main.findViewById(R.id.main_control_pager).isEnabled());
    }

    @Test
    public void rowWhosePageStoresTheChoiceShowsIt() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        PreferenceItemView lockScreen = settings.findViewById(R.id.preference_lock_screen);
        assertFalse(lockScreen.isSelected());

        lockScreen.performClick();
        Screens.idle();

        assertTrue(MusicPreferences.getInstance().isLockScreen());
        assertTrue(lockScreen.isSelected());
    }

    @Test
    public void fadeBarKeepsASidewaysDragThatSlipsUpOrDown() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        View fade = settings.findViewById(R.id.preference_fade_seek_bar);
        // The view is scrolled to the top of the bar's parent row so the bar is on screen and the
        // touch sent through the window lands on it.
        settings.findViewById(R.id.setting_scroll_view).scrollTo(0, ((View) fade.getParent()).getTop());
        // The drag goes 150 px across and 30 px down. A true result means the bar still held the
        // press before the finger lifted.
        assertTrue(Screens.dragHeld(fade, 150, 30));
    }
}
