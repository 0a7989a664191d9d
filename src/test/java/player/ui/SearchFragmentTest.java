/*
 * Opens search from the toolbar's search action and types a query. It checks that only matching
 * titles are listed, that tapping one plays it, and that a query with no match hides the list and
 * leaves the empty text. Each query is set on the search field and followed by idle so the
 * filtering runs before the list is read.
 */
package player.ui;

import static app.LibraryToolSteps.tap;
import static app.LibraryToolSteps.texts;
import static app.Screens.follow;
import static app.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.AppStart;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFragmentTest {

    @Test
    public void searchListsTheMatchesATapPlaysOneAndAMissShowsTheEmptyState() throws Exception {
        MainActivity main = AppStart.boot();
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().performClick();
        ActivitySearch search = follow(main);
        View list = search.findViewById(R.id.recyclerview);
        // A positive height shows the result list was laid out before any query.
        assertTrue(list.getHeight() > 0);

        EditText query = search.findViewById(R.id.search_src_text);
        query.setText("river");
        idle();
        // The lower-case query is expected to match Quiet River and to leave out City Lights.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Quiet River"));
        assertFalse(shown.toString(), shown.contains("City Lights"));
        tap(list, "Quiet River");
        assertEquals("Quiet River", AudioController.getInstance().getCurrentMusic().getTitle());
        // Stops the song the tap started before the next query is typed.
        AudioController.getInstance().stop();

        query.setText("no such song");
        idle();
        // With nothing matched, the list is set to GONE instead of being shown empty.
        assertEquals(View.GONE, list.getVisibility());
        assertNotNull(search.findViewById(R.id.empty_text));
    }
}
