/*
 * Opens the theme screen from the side menu and checks its two tab groups and seven list items. It
 * picks the item at position 3, saves, and waits until the current theme is the picture theme
 * backed by skin/res/bg_010.webp. It then checks that theme's key and samples the main screen's
 * background to see that it is drawn with more red than blue. Native graphics mode lets real
 * pixels be drawn and read back.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.AppStart;
import app.Screens;
import app.theme.ThemeManager;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityThemeTest {

    @Test
    public void listsTheShippedThemesAndTheChosenOneColoursTheMainScreen() throws Exception {
        MainActivity main = AppStart.boot();
        main.findViewById(R.id.slidingmenu_theme).performClick();
        ActivityTheme screen = Screens.follow(main);
        TabLayout groups = screen.findViewById(R.id.tab_layout);
        assertEquals(2, groups.getTabCount());
        assertEquals(screen.getString(R.string.themes_classify_local), groups.getTabAt(0).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1 + 6, list.getAdapter().getItemCount());

        // The item at position 3 is clicked through its view holder, which exists only because the
        // list has been laid out.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        screen.findViewById(R.id.save_button).performClick();
        String picture = "skin/res/bg_010.webp";
        // The chosen theme is applied after save returns, so idleUntil polls until the current
        // theme's path matches; the cast assumes the current theme is a PictureColorTheme by then.
        Screens.idleUntil(() -> picture.equals(((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPath()));

        PictureColorTheme chosen = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        assertEquals(picture, chosen.getPath());
        assertEquals(0xFFFF7043, chosen.getKey());
        // The background view is found by its tag and its drawable is rendered to sample a colour.
        int background = centreColour(main.getWindow().getDecorView().findViewWithTag("activityBackgroundColor").getBackground());
        // Red above blue fits the red-heavy key asserted above.
        assertTrue(Color.red(background) > Color.blue(background));
    }

    /**
     * Draws the drawable into an 8x8 ARGB bitmap and returns pixel (4,4), a middle pixel, so edge
     * pixels of the drawing do not decide the colour.
     */
    private static int centreColour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }
}
