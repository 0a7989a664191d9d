/*
 * Edits tags through ActivityEditTags, reached either from a song row's menu or from a music set
 * row's menu on the third tab. Each test types a new value, saves through the toolbar menu item,
 * and checks that the editor closes. It then checks that the new name shows in the database or in
 * the list.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import app.AppStart;
import app.Screens;
import app.dialog2.BottomMusicSetDialog;
import app.dialog2.MusicSetMenuDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Music;

import data.MusicDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityEditTagsTest {

    @Test
    public void aTitleTypedInTheSongsTagEditorIsSaved() throws Exception {
        MainActivity main = AppStart.boot();
        Screens.row(main.getWindow().getDecorView(), R.id.music_item_title, "Quiet River")
                .findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        View menu = Screens.dialog(main, BottomMusicSetDialog.class);
        Screens.row(menu, R.id.menu_item_text, main.getString(R.string.edit_tags)).performClick();
        // The editor is the next screen after choosing edit tags from the song's bottom dialog.
        // The title field is set and the save action is run as if chosen from the toolbar menu.
        ActivityEditTags editTags = Screens.follow(main);
        ((EditText) editTags.findViewById(R.id.music_edit_name)).setText("Quiet Lake");
        ((Toolbar) editTags.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Screens.idle();
        // isFinishing shows that the save closed the editor; the titles in the failure message
        // show what the library holds.
        assertTrue(editTags.isFinishing());
        List<String> titles = new ArrayList<>();
        for (Music music : MusicDatabase.getInstance().getMusicList(-1)) {
            titles.add(music.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Quiet Lake"));
        // The row found by the new title holds exactly that one title text.
        assertEquals(List.of("Quiet Lake"), Screens.texts(Screens.row(main.getWindow().getDecorView(),
                R.id.music_item_title, "Quiet Lake"), R.id.music_item_title));
    }

    @Test
    public void anAlbumRenamedFromItsMenuIsListedUnderTheNewName() throws Exception {
        MainActivity main = AppStart.boot();
        View root = main.getWindow().getDecorView();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        // The third tab lists Night Drive, whose menu opens MusicSetMenuDialog rather than the
        // song dialog.
        Screens.idle();
        Screens.row(root, R.id.music_item_title, "Night Drive").findViewById(R.id.music_item_menu).performClick();
        Screens.idle();
        Screens.row(Screens.dialog(main, MusicSetMenuDialog.class), R.id.menu_item_text, main.getString(R.string.edit_tags))
                .performClick();
        // Here the album field is changed instead of the title, and it is saved the same way as in
        // the song test.
        ActivityEditTags editTags = Screens.follow(main);
        ((EditText) editTags.findViewById(R.id.music_edit_album)).setText("Late Drive");
        ((Toolbar) editTags.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        Screens.idle();
        assertTrue(editTags.isFinishing());
        List<String> albums = Screens.texts(root, R.id.music_item_title);
        // The list must show the new album name and no longer the old one.
        assertTrue(albums.toString(), albums.contains("Late Drive") && !albums.contains("Night Drive"));
    }
}
