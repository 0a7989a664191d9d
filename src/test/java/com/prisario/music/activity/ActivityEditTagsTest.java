package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityEditTagsTest {

    @Test
    public void aTitleTypedInTheSongsTagEditorIsSaved() throws Exception {
        MainActivity main = AppStart.boot();
        View row = find(main.getWindow().getDecorView(), "Quiet River");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.music_item_menu).performClick();
        idle();
        scratch.Shot.print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.edit_tags)));
        ActivityEditTags editTags = Robolectric.buildActivity(ActivityEditTags.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editTags.findViewById(R.id.music_edit_name)).setText("Quiet Lake");
        ((Toolbar) editTags.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        idle();
        Music saved = null;
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            if ("Quiet Lake".equals(music.getTitle())) {
                saved = music;
            }
        }
        assertNotNull(saved);
        assertEquals(true, editTags.isFinishing());
    }

    // the shown text view with the text
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // clicks the view or the nearest clickable view holding it
    static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
