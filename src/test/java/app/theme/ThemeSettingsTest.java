package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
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
        assertTrue(settings.findViewById(R.id.preference_dark_mode).isSelected());
        ColorDrawable menuBackground = (ColorDrawable) main.getSlidingMenu().getBackgroundImageView().getBackground();
        assertEquals(Color.rgb(34, 34, 34), menuBackground.getColor());

        settings.findViewById(R.id.preference_accent_color).performClick();
        Screens.idle();
        Dialog dialog = Screens.shownDialog(settings);
        RecyclerView colours = dialog.findViewById(R.id.accent_color_recycler);
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.accent_color_image).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Screens.idle();
        int accent = ThemeManager.DEFAULT_COLORS[1];
        assertEquals(accent, ThemeManager.getInstance().getCurrentTheme().getKey());

        SkinTheme restarted = new ThemeManager().readTheme();
        assertTrue(restarted.isDarkMode());
        assertEquals(accent, restarted.getKey());
    }
}
