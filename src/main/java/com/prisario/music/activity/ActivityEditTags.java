/*
 * Edits tags on one screen. A start overload puts a music or a music set in the intent, and
 * initView builds the matching TagEditor and lets it fill the content layout. The toolbar's save
 * item writes the edits. Pressing back with unsaved changes asks whether to save or leave, and
 * received events are passed to the editor as artwork changes. The editor field stays null when
 * the intent has neither extra, and each later use checks for that.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.color.ThemedDialogs;

import dialog.DialogHelper;
import dialog.DialogUtil;

import tageditor.MusicSetTagEditor;
import tageditor.MusicTagEditor;
import tageditor.TagEditor;

import util.StatusBarUtil;

/**
 * Edits the tags of a music, or of an album, artist or genre, with the matching {@link TagEditor}.
 */
public class ActivityEditTags extends BaseActivity {
    private TagEditor editor;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    public static void start(Context context, MusicSet set) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("set", set);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Music music = getIntent().getParcelableExtra("music");
        MusicSet set = getIntent().getParcelableExtra("set");
        // A music extra wins over a set extra; each start method puts only one of them.
        if (music != null) {
            editor = new MusicTagEditor(this, music);
        } else if (set != null) {
            editor = MusicSetTagEditor.create(this, set);
        }
        // Closes the screen before any view setup when no editor was made, so the toolbar and the
        // content layout are never set up without one.
        if (editor == null) {
            finish();
            return;
        }
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.edit_tags);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        // The listener returns true for every item, so each click counts as handled.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_save) {
                // hasChanges() reads the typed fields into the edited copy, which save() writes
                editor.hasChanges();
                editor.save();
            }
            return true;
        });
        editor.inflateView((LinearLayout) rootView.findViewById(R.id.edit_tags_content));
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        // The editor is null when initView closed the screen, and events are not forwarded then.
        if (editor != null) {
            editor.onArtworkChanged(obj);
        }
    }

    @Override
    public void onBackPressed() {
        // hasChanges also reads the typed fields into the edited copy, as the save menu relies on,
        // so the save() in the dialog writes what is on screen.
        if (editor != null && editor.hasChanges()) {
            final DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
            builder.title = getString(R.string.edit_tags);
            builder.message = getString(R.string.edit_tags_save_changes);
            builder.positiveText = getString(R.string.save);
            builder.negativeText = getString(R.string.cancel);
            // Saving dismisses the dialog and calls save(); unlike the negative button, this path
            // calls no finish() here.
            builder.positiveListener = (dialog, which) -> {
                DialogHelper.dismiss(ActivityEditTags.this, builder);
                editor.save();
            };
            // Leaving without saving drops the edits by closing the screen.
            builder.negativeListener = (dialog, which) -> {
                DialogHelper.dismiss(ActivityEditTags.this, builder);
                finish();
            };
            DialogUtil.show(this, builder);
        } else {
            // With no editor or no changes, back behaves as usual.
            super.onBackPressed();
        }
    }
}
