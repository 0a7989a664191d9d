/*
 * Drives the theme screen against a local HTTP stub. It boots the app, opens the theme screen from
 * the sliding menu and waits until the fetched config fills three category tabs and is saved on
 * disk. It then picks the last picture in the list and saves it. The test passes once the theme
 * manager's current picture theme carries that picture's address and the address resolves to a
 * local file that exists.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.theme.PictureColorTheme;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.LocalServer;
import app.Screens;
import app.theme.ThemeManager;
import app.update.ThemeUpdateHelper;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import util.PathUtil;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    @Test
    public void newerConfigIsSavedAndListedAndAChosenPictureIsDownloaded() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (LocalServer server = new LocalServer(new File("stubs/server"))) {
            MainActivity main = AppStart.boot();
            main.findViewById(R.id.slidingmenu_theme).performClick();
            ActivityTheme screen = Screens.follow(main);
            TabLayout groups = screen.findViewById(R.id.tab_layout);
            Screens.idleUntil(() -> groups.getTabCount() == 3);
            assertTrue(new File(PathUtil.getBasePath() + "Skins/theme_config.xml").isFile());
            assertEquals(screen.getString(R.string.themes_classify_pets), groups.getTabAt(2).getText().toString());

            RecyclerView list = screen.findViewById(R.id.recycler_view);
            // Scrolling to the last position and idling makes the recycler bind a holder for it;
            // findViewHolderForAdapterPosition returns null for a row that is not laid out.
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            Screens.idle();
            list.findViewHolderForAdapterPosition(last).itemView.performClick();
            screen.findViewById(R.id.save_button).performClick();
            String picture = "https://bgresource.example/mblack/bg_103.png";
            Screens.idleUntil(() -> picture.equals(((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPath()));

            assertEquals(picture, ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPath());
            assertTrue(new File(ThemeUpdateHelper.resolveUrl(picture)).isFile());
        }
    }
}
