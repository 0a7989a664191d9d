/*
 * Exercises ThemeManager directly. Accent, dark and picture themes are set in turn, and the test
 * checks the current theme's colour and key, the listener calls, and what a fresh manager reads
 * back from storage. A second test checks that a listener returning false leaves the tag to the
 * built-in applier, which colours a TextView.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    /**
     * The Robolectric application, shared by the views and the manager in each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app context is set before any ThemeManager reads or writes its stored choice.
        AppContext.getInstance().init(app);
    }

    @Test
    public void choicesChangeTheColoursNotifyListenersAndSurviveARestart() {
        ThemeManager manager = new ThemeManager();
        View view = new View(app);
        view.setTag("probe");
        List<SkinTheme> notified = new ArrayList<>();
        // List.add returns true, so this listener claims every tag while recording each theme it
        // is given.
        manager.registerView(view, (theme, tag, v) -> notified.add(theme));

        manager.setAccentColor(0xFF2196F3);
        // The accent colour becomes the current theme's key.
        assertEquals(0xFF2196F3, manager.getCurrentTheme().getKey());

        manager.setDarkMode(true);
        SkinTheme dark = manager.getCurrentTheme();
        assertTrue(dark.isDarkMode());
        // The dark theme carries its own background colour but keeps the accent chosen before it.
        assertEquals(Color.rgb(34, 34, 34), dark.getColor());
        assertEquals(0xFF2196F3, dark.getKey());
        // A new manager reading a DarkTheme shows that the dark choice was stored, not just held
        // in memory.
        assertTrue(new ThemeManager().readTheme() instanceof DarkTheme);

        PictureColorTheme picture = ThemeManager.createTheme("/sdcard/Skins/beach.jpg");
        picture.setKey(0xFFE91E63);
        // Setting a picture theme leaves dark mode, but the key set on it is kept.
        manager.setCurrentTheme(picture);
        assertFalse(manager.getCurrentTheme().isDarkMode());
        assertEquals(0xFFE91E63, manager.getCurrentTheme().getKey());

        // Three theme changes produce four listener calls, and the last one carries the picture
        // theme object itself.
        assertEquals(4, notified.size());
        assertSame(picture, notified.get(3));

        ThemeManager restarted = new ThemeManager();
        SkinTheme saved = restarted.readTheme();
        // The restored theme equals the picture theme, and its key survives too.
        assertEquals(picture, saved);
        assertEquals(0xFFE91E63, saved.getKey());
        assertEquals(picture, restarted.loadSavedTheme());
    }

    @Test
    public void tagsTheListenerDeclinesFallToTheThemeViewApplier() {
        ThemeManager manager = new ThemeManager();
        manager.setAccentColor(0xFF4CAF50);
        TextView title = new TextView(app);
        title.setTag("themeColor");
        // Returning false declines the "themeColor" tag, so the applier sets the text colour to
        // the accent.
        manager.registerView(title, (theme, tag, v) -> false);
        assertEquals(0xFF4CAF50, title.getCurrentTextColor());
    }
}
