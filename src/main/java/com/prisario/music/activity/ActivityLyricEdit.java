/*
 * Lets the user view, type, paste or clear the lyric text of one track and write it to that
 * track's lyric file. initView() reads the track, hides the delete and save items, grabs clipboard
 * text on a fresh start and asks LyricLoader to load lyrics with this activity as listener.
 * onLrcLoaded() keeps a local lyric source and turns it into text on a background task.
 * setLyricText() then fills the editor and picks editMode. From then on the text watcher shows or
 * hides delete, save and paste from the text and editMode, and saveLyric() writes on the thread
 * pool before reporting on the UI thread.
 */
package com.prisario.music.activity;

import app.color.ToolbarUtils;
import app.color.ThemedDialogs;

import dialog.DialogUtil;
import dialog.DialogHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import executor.ThreadPool;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.AndroidUtil;

import app.lyric.LyricTarget;
import app.lyric.LyricSessionListener;
import lyric.LyricLoader;
import text.TextLayoutUtils;


import lrc.LrcSource;

import util.ViewUtil;
import util.TaskExecutor;
import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.PathUtil;

import data.BackgroundTask;

import app.clipboard.ClipboardWatcher;

import skin.SkinTheme;
import app.theme.ThemeManager;

/**
 * 歌词编辑类
 */
public class ActivityLyricEdit extends BaseActivity implements LyricSessionListener {

    private EditText editText;
    private Music music;

    /**
     * editMode stays 0 until the first load result arrives; MODE_NO_LRC means the track had no
     * lyric text, MODE_HAS_LRC that it had some.
     */
    private static final int MODE_NO_LRC = 1;
    private static final int MODE_HAS_LRC = 2;

    private int editMode = 0;
    private MenuItem deleteLyricItem;
    private MenuItem saveLyricItem;
    /**
     * Local lyric source kept from the loader callbacks; only sources of type 0 or 5 are stored.
     */
    private LrcSource lyricData;
    /**
     * Clipboard text captured on a fresh start and offered by the paste button until it is used.
     */
    private String pastedText;
    private View pasteButton;

    /**
     * Confirming leaves without saving through AndroidUtil.end(); cancelling keeps the edits.
     */
    private void showBackConfirmDialog() {
        final DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
        builder.title = getString(R.string.lyric_edit_back_title);
        builder.message = getString(R.string.lyric_edit_back_msg);
        builder.positiveText = getString(R.string.lyric_edit_back_title);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(ActivityLyricEdit.this, builder);
            AndroidUtil.end(ActivityLyricEdit.this);
        };
        DialogUtil.show(this, builder);
    }

    /**
     * Confirming only empties the editor; the file changes only if save is pressed afterwards. The
     * text watcher then hides delete and, in MODE_HAS_LRC, keeps save visible so the clearing can
     * be saved.
     */
    private void showDeleteConfirmDialog() {
        final DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.lyric_edit_delete_msg);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            DialogHelper.dismiss(ActivityLyricEdit.this, builder);
            editText.setText("");
        };
        DialogUtil.show(this, builder);
    }


    private void saveLyric() {
        String content = EditTextUtil.getText(editText, true);
        // A null from EditTextUtil is treated as empty text.
        if (content == null)
            content = "";
        // Empty text is refused only when the track had no lyrics; in MODE_HAS_LRC an empty string
        // is written, which saves a cleared lyric.
        if (TextUtils.isEmpty(content) && MODE_NO_LRC == editMode) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
            return;
        }
        final String finalContent = content;
        ThreadPool.getExecutor().execute(() -> {
            // The target path comes from TextLayoutUtils.resolveLyricPath() with the track and the
            // path returned by PathUtil.getSafePath(), and the write runs off the UI thread.
            String path = TextLayoutUtils.resolveLyricPath(music, PathUtil.getSafePath(music.getPath()));
            final boolean isSuccessful = TextLayoutUtils.writeLyric(finalContent, path);
            TaskExecutor.getInstance().runOnUiThread(() -> {
                if (isSuccessful) {
                    ToastUtil.show(ActivityLyricEdit.this, R.string.audio_editor_succeed);
                    // After a successful write the loader is told the new lyric path before the
                    // screen closes; on failure the editor stays open with its text.
                    LyricLoader.saveLyric(music, path);
                    ActivityLyricEdit.this.finish();
                } else {
                    ToastUtil.show(ActivityLyricEdit.this, R.string.save_lyric_failed);
                }
            });
        });

    }

    private void loadLyricText(LrcSource lyricObj, int lyricColor) {
        // LyricTextLoader builds the text from the source and the given color value on a
        // background task; the result is applied on the UI thread.
        BackgroundTask.execute(() -> {
            CharSequence loadedText = lyric.LyricTextLoader.loadText(lyricObj, lyricColor);
            TaskExecutor.getInstance().runOnUiThread(() -> setLyricText(loadedText));
        });
    }

    /**
     * 功能：加载歌词文本回调
     */
    private void setLyricText(CharSequence lyricText) {
        // The load can finish after the screen is gone, so a destroyed activity ignores the
        // result.
        if (isDestroyed())
            return;
        // Text the user already typed or pasted wins over a late load, and editMode is then left
        // unchanged.
        if (!TextUtils.isEmpty(editText.getText())) {
            return;
        }

        // setText() fires the text watcher while editMode may still be 0, so on the first load the
        // save item is not updated until the next edit.
        editText.setText(lyricText);
        editText.setHint(getString(R.string.add_lyric_hint)
                + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face\n[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it\n\n\n\n\n");
        boolean hasLyric = !TextUtils.isEmpty(lyricText);
        // Example: a null or empty result gives MODE_NO_LRC, where save shows only for non-empty
        // text; loaded text gives MODE_HAS_LRC, where save stays visible even after clearing.
        editMode = hasLyric ? MODE_HAS_LRC : MODE_NO_LRC;
        // Posted to run after the current message, placing the cursor at the start of the loaded
        // text.
        if (hasLyric)
            editText.post(() -> editText.setSelection(0));
    }

    public static void start(Context context, Music music) {
        // Special tracks are refused with a toast; the track travels under the "music" key that
        // initView() reads.
        if (MusicUtil.isSpecialMusic(music)) {
            ToastUtil.show(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLyricEdit.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    public boolean isEdgeBackEnabled(Context activity) {
        return true;
    }

    @Override
    protected boolean isSelectedForTheme(SkinTheme skinTheme) {
        return skinTheme.isCustomizable();
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Toolbar colors follow the theme, and its menu items are tinted with the theme text
        // color.
        if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) view;
            ToolbarUtils.applyThemeColors(toolbar, skinTheme, false, null);
            ToolbarUtils.tintMenuItems(toolbar, skinTheme.getTextColor());
            return true;
        }
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(skinTheme.getTextColor());
            editText.setHintTextColor(skinTheme.getItemTextDisableColor());
            // The hint color is picked by whether the theme is customizable, and the background is
            // made transparent.
            editText.setHintTextColor(skinTheme.isCustomizable() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtil.setBackground(view, new ColorDrawable(0));
            return true;
        }
        if ("pasteBackground".equals(tag)) {
            // The normal background depends on whether the theme is customizable; the theme key
            // color and a 50dp value go to DrawableUtil.createSelector().
            int bgNormal = skinTheme.isCustomizable() ? 0x1a000000 : 0x1affffff;
            view.setBackground(DrawableUtil.createSelector(bgNormal,
                    skinTheme.getKey(), DensityUtil.dp2px(this, 50.0F)));
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    @Override
    public void onLrcLoaded(LyricTarget lyricInfo, LrcSource lyricObj) {
        // Only sources of type 0 or 5 are kept, and a later call with another type keeps the
        // source stored earlier.
        if (lyricObj.getType() == 0 || lyricObj.getType() == 5) {
            // 获取本地歌词一个就好了
            lyricData = lyricObj;
        }

        // With no stored source setLyricText(null) still runs, so editMode becomes MODE_NO_LRC.
        if (lyricData != null) {
            loadLyricText(lyricData, ThemeManager.getInstance().getCurrentTheme().getKey());
        } else {
            setLyricText(null);
        }
    }

    @Override
    public void onTargetChanged(LyricTarget lyric) {

    }

    @Override
    public boolean isCurrentTarget(LyricTarget lyricInfo) {
        // Every target is accepted, so loader callbacks are never filtered here.
        return true;
    }

    @Override
    public boolean shouldShow(Context context) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lryic_edit;
    }


    @Override
    public void onBackPressed() {
        // A visible save item means there is something to save, so leaving asks for confirmation
        // first.
        if (saveLyricItem != null && saveLyricItem.isVisible()) {
            showBackConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the editor each time the screen resumes.
        editText.requestFocus();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            music = intent.getParcelableExtra("music");
        }
        // Without a track there is nothing to edit or save, so the screen closes before any view
        // is set up.
        if (music == null) {
            finish();
            return;
        }


        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_lyric_edit);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.menu_lyric_delete) {
                showDeleteConfirmDialog();
            } else if (menuItem.getItemId() == R.id.menu_lyric_save) {
                saveLyric();
            }
            // Both menu items are reported as handled.
            return true;
        });

        deleteLyricItem = toolbar.getMenu().findItem(R.id.menu_lyric_delete);
        saveLyricItem = toolbar.getMenu().findItem(R.id.menu_lyric_save);
        // Both items start hidden; the text watcher reveals them once there is text or a loaded
        // lyric.
        deleteLyricItem.setVisible(false);
        saveLyricItem.setVisible(false);

        editText = rootView.findViewById(R.id.lrc_edit_input);
        editText.addTextChangedListener(textWatcher);

        pasteButton = findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(view -> {
            // The clipboard text can be pasted once: it replaces the editor content, the cursor
            // goes to its end, and pastedText is cleared.
            if (pastedText != null) {
                editText.setText(pastedText);
                editText.setSelection(pastedText.length());
                pastedText = null;
            }
        });

        // Posted to run after view setup. Clipboard text is read only on a fresh start, not when
        // recreated from saved state; the lyric load then starts with this activity as listener.
        editText.post(() -> {
            if (savedInstanceState == null) {
                ClipboardWatcher watcher = new ClipboardWatcher(ActivityLyricEdit.this);
                pastedText = watcher.getClipText();
            }
            // 加载歌词文本
            LyricLoader.loadLyric(new LyricTarget(music), ActivityLyricEdit.this);
        });
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isEmpty = TextUtils.isEmpty(editable);
            // Paste is enabled only while the editor is empty and unused clipboard text exists.
            ViewUtil.setEnabled(pasteButton, isEmpty && pastedText != null);
            deleteLyricItem.setVisible(!isEmpty);
            // Before the first load result, editMode is 0 and the save item keeps its hidden
            // state.
            if (editMode != 0) {
                saveLyricItem.setVisible(!isEmpty || editMode == MODE_HAS_LRC);
            }
        }
    };
}
