/*
 * Walks the settings screen end to end. Dark mode is turned on and should recolour the main
 * screen's background view. Then the second accent colour is chosen in its dialog and should
 * become the theme key and the selected tab's text colour. A fresh ThemeManager should read both
 * choices back.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.dialog2.AccentColorDialog;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import skin.SkinTheme;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {

    @Test
    public void darkModeAndAccentColourMainScreenAndSurviveARestart() throws Exception {
        MainActivity main = AppStart.boot();
        SettingActivity settings = Screens.openSettings(main);

        settings.findViewById(R.id.preference_dark_mode).performClick();
        Screens.idle();
        // The row's selected state reflects the stored dark-mode choice.
        assertTrue(settings.findViewById(R.id.preference_dark_mode).isSelected());
        View mainScreen = main.getWindow().getDecorView();
        // The main screen finds its background view by tag, and the colour is read from that
        // view's ColorDrawable.
        ColorDrawable background = (ColorDrawable) mainScreen.findViewWithTag("activityBackgroundColor").getBackground();
        // Dark mode paints the background rgb(34, 34, 34).
        assertEquals(Color.rgb(34, 34, 34), background.getColor());

        settings.findViewById(R.id.preference_accent_color).performClick();
        Screens.idle();
        View dialog = Screens.dialog(settings, AccentColorDialog.class);
        RecyclerView colours = dialog.findViewById(R.id.accent_color_recycler);
        // The swatch image inside the item at position 1 is clicked, and the choice is committed
        // only by OK.
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accent_color_image).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Screens.idle();
        // Position 1 in the dialog maps to DEFAULT_COLORS[1].
        int accent = ThemeManager.DEFAULT_COLORS[1];
        assertEquals(accent, ThemeManager.getInstance().getCurrentTheme().getKey());
        TabLayout tabs = mainScreen.findViewWithTag("tabLayout");
        // The accent shows as the text colour for the selected state, with 0 as the fallback for
        // an unmatched state.
        assertEquals(accent, tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));

        // A new manager reads the stored theme, so both choices were persisted.
        SkinTheme restarted = new ThemeManager().readTheme();
        assertTrue(restarted.isDarkMode());
        assertEquals(accent, restarted.getKey());
    }
}
