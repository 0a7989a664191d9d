package app;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** Steps the library tools' tests take besides {@link Screens}: read the texts shown, tap one, reach a dialog or popup. */
public final class LibraryToolSteps {
    private LibraryToolSteps() {
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View view) {
        // Passing null for the text and the match list makes collect gather every shown, non-empty
        // text and match nothing.
        List<String> out = new ArrayList<>();
        collect(view, null, out, null);
        return out;
    }

    /** The shown TextView with this text, or null. */
    public static TextView find(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // Matches come in depth-first order of the view tree, so the first one wins when a text
        // appears twice.
        collect(view, text, null, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the row of a list (or the clickable view) that shows the text. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) {
            // A RecyclerView lays out only rows near the screen, so a text further down is in the
            // tree only after scrolling there.
            scrollToEnd(root);
            view = find(root, text);
        }
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        // Climbs to the nearest clickable ancestor. It stops at a row of a list, since the list
        // takes that row's taps, or at the root, whose parent is not a View.
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
        Screens.idle();
    }

    /** Clicks the view, as its list's item when it is the row of a list view. */
    public static void click(View view) {
        // A row of an AdapterView reaches its OnItemClickListener only through performItemClick;
        // performClick on the row would not.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Opens the menu of the list row titled so and taps the menu's action. */
    public static void rowMenu(View list, String title, String action) throws InterruptedException {
        Screens.row(list, R.id.music_item_title, title).findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        // The row's menu opens as a dialog, so the action is looked for in the newest dialog.
        tap(dialog(), action);
    }

    /** Puts a copy of a sample song's silence at the path, with the title and length the host's decoder reads. */
    public static File addSong(File file, String title, String durationMs) throws IOException {
        file.getParentFile().mkdirs();
        // Files.copy throws when the file already exists, so each song needs a fresh path.
        Files.copy(new File("stubs/music/quiet_river.wav").toPath(), file.toPath());
        // The shadow retriever keys metadata by path, so the app must read the file by this
        // absolute path to see the title and length.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog returns null when no dialog was shown, so this call expects one to be open.
        return dialog.getWindow().getDecorView();
    }

    /** The window shown last, such as a popup menu. */
    public static View lastWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Windows are kept in the order they were added, so the last one is the newest. An empty
        // list throws here.
        return views.get(views.size() - 1);
    }

    /** Scrolls the lists under the view to their last rows. */
    private static void scrollToEnd(View view) throws InterruptedException {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
            Screens.idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, String text, List<String> texts, List<TextView> found) {
        // A hidden view hides everything under it, so its subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out of both the texts and the matches.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String shown = ((TextView) view).getText().toString();
            if (texts != null) {
                texts.add(shown);
            }
            if (found != null && shown.equals(text)) {
                found.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, texts, found);
            }
        }
    }
}
