/*
 * Opens settings and clicks the ten-band row, which starts selected. It checks that the row turns
 * off, the equalizer style becomes 0, the effect group id is unchanged, and every effect's preset
 * index is reset to 0.
 */
package app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.Effect;
import com.prisario.music.view.PreferenceItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.player.control.AudioSettings;
import app.player.control.EqualizerController;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPreferencePageTest {

    @Test
    public void tenBandRowSwitchesTheEqualizerToFiveBandsAndLeavesTheEffectGroup() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        PreferenceItemView tenBands = settings.findViewById(R.id.preference_use_ten_bands);
        assertTrue(tenBands.isSelected());
        // The group id is captured before the click to prove the switch does not change it.
        int group = AudioSettings.getEffectGroupId();

        tenBands.performClick();
        Screens.idle();

        assertFalse(tenBands.isSelected());
        assertEquals(0, AudioSettings.getEqualizerStyle());
        assertEquals(group, AudioSettings.getEffectGroupId());
        // Each effect is cast to Effect, since getEffects is iterated here as plain objects.
        for (Object effect : EqualizerController.getInstance().getEffectManager().getEffects()) {
            assertEquals(0, ((Effect) effect).getPresetIndex());
        }
    }
}
