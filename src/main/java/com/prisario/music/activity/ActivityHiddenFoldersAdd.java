/*
 * Lets the user pick folders or songs to hide from the library. A MusicSelectAdapter holds the
 * list in one of two modes. loadData starts a string-keyed task, loadInBackground fetches that
 * mode's list from MusicDatabase, and onDataLoaded hands the result to the adapter and refreshes
 * the empty view. The toolbar switch flips the mode and reloads. Confirm snapshots the selection,
 * marks it hidden on a BackgroundTask, drops the affected songs from AudioController, then
 * finishes through FinishRunnable on the UI thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MusicCoverAdapter;
import com.prisario.music.adapter.MusicSelectAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import f8.ItemDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import item.MusicListItem;
import l7.MusicItem;
import l7.MusicSetItem;

import skin.ThemeColors;
import skin.SkinTheme;
import app.theme.ThemeManager;

import app.ui.EmptyViewModel;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.IntParser;
import util.KeyboardUtil;
import util.PermissionUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import v5.ListItemSize;

import data.BackgroundTask;
import data.MusicDatabase;

/**
 * Registers itself as the search box's TextWatcher, so only afterTextChanged does work; the other
 * two callbacks stay empty.
 */
public class ActivityHiddenFoldersAdd extends BaseActivity implements TextWatcher {
/**
 * Needs no extras, because everything shown is read from MusicDatabase.
 */
public static void start(Context context) {
    Intent intent = new Intent(context, ActivityHiddenFoldersAdd.class);
    context.startActivity(intent);
}

@Override
protected int getLayoutId() {
    return R.layout.activity_hidden_folders_add;
}

/**
 * Swaps the recycler view for an empty image and text whenever the adapter has nothing to show.
 */
private EmptyViewModel stateLayout;

@Override
protected void onDataLoaded(Object task, Object result) {
    if ("LOAD_FOLDER".equals(task)) {
        adapter.setMusicSetList((List) result);
    } else if ("LOAD_MUSIC".equals(task)) {
        adapter.setMusicList((List) result);
    }
    updateEmptyState();
}

@Override
protected Object loadInBackground(Object task) {
    if ("LOAD_FOLDER".equals(task)) {
        return MusicDatabase.getInstance().getMusicSets(-6);
    } else if ("LOAD_MUSIC".equals(task)) {
        return MusicDatabase.getInstance().getMusicList(-1);
    }
    return super.loadInBackground(task);
}

@Override
public boolean applyTheme(SkinTheme skinInfo, Object tag, View view) {
    if ("selectAll".equals(tag)) {
        ColorStateList list = skinInfo.getTextColor() == skinInfo.getKey() ? ColorUtil.createColorStateList(skinInfo.getTextColor(), skinInfo.getTextColor()) : ColorUtil.createColorStateList(ThemeColors.getTextColor(skinInfo.isCustomizable()), skinInfo.getKey());
        ImageViewCompat.setImageTintList((ImageView) view, list);
        return true;
    } else if ("editTextBackground".equals(tag)) {
        // ARGB alpha 0x14 (20 of 255) gives a faint dark fill on customizable themes and a faint
        // light fill on the rest, with 8dp corners.
        ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8.0F), skinInfo.isCustomizable() ? 0x14000000 : 0x14FFFFFF));
        return true;
    } else if ("titleColor".equals(tag)) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(skinInfo.getTextColor());
            // The hint reuses the text colour at alpha 128, about half opacity.
            textView.setHintTextColor(ColorUtils.setAlphaComponent(skinInfo.getTextColor(), 128));
        } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinInfo.getTextColor()));
        }
        return true;
    } else if ("selectBox".equals(tag)) {
        if (view instanceof ImageView) {
            // The three-colour state list puts the key colour between two copies of the value from
            // ListItemSize.
            int color = ListItemSize.getSize(skinInfo.getKey());
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, skinInfo.getKey(), color));
        }
        return true;
    } else if ("buttonConfirm".equals(tag)) {
        ViewUtil.setBackground(view, DrawableUtil.createSelector(skinInfo.getKey(), 0x33FFFFFF, 1000.0F));
        return true;
    }
    return super.applyTheme(skinInfo, tag, view);
}

// Adapter mode 0 lists folders, mode 1 lists songs.
private void updateEmptyState() {
    // Chooses the empty image and text from the current mode at the moment the list turns out
    // empty.
    if (adapter.getItemCount() == 0) {
        if (adapter.getMode() == 0) {
            stateLayout.setEmptyImage(R.drawable.folder_empty_image);
            stateLayout.setEmptyText(getString(R.string.folder_is_empty));
        } else {
            stateLayout.setEmptyImage(R.drawable.music_empty_image);
            stateLayout.setEmptyText(getString(R.string.music_empty));
        }
        stateLayout.showEmpty();
    } else {
        stateLayout.hide();
    }
}

private void hideSelected() {
    // Copies the selection so the worker iterates a fixed snapshot, even if the selection changes
    // later.
    final List<MusicListItem> list = new ArrayList<>(adapter.getSelectedItems());
    if (list.isEmpty()) {
        ToastUtil.show(this, R.string.nothing_selected);
        return;
    }
    // Example: two folders and one song selected give setSetsHidden with 2 sets,
    // removeMusicsInFolders with their 2 paths, and setMusicsHidden plus removeMusics with 1 song.
    BackgroundTask.execute(() -> {
        ArrayList<MusicSet> musicSets = new ArrayList<>();
        ArrayList<Music> musics = new ArrayList<>();
        for (MusicListItem listItem : list) {
            if (listItem instanceof MusicItem) {
                musics.add(((MusicItem) listItem).getMusic());
            } else {
                // Every item that is not a MusicItem is cast to MusicSetItem, so the selection
                // must hold only these two kinds.
                musicSets.add(((MusicSetItem) listItem).getMusicSet());
            }
        }
        if (!musicSets.isEmpty()) {
            MusicDatabase.getInstance().setSetsHidden(musicSets, true);
            ArrayList<String> folders = new ArrayList<>(musicSets.size());
            for (MusicSet musicSet : musicSets) {
                folders.add(musicSet.getPath());
            }
            // Folders are cleared from the player by path, so every song under each path goes, not
            // just ones listed here.
            AudioController.getInstance().removeMusicsInFolders(folders);
        }
        if (!musics.isEmpty()) {
            MusicDatabase.getInstance().setMusicsHidden(musics, true);
            AudioController.getInstance().removeMusics(musics);
        }
        // finish is posted back to the UI thread, after all database and player updates above have
        // run.
        runOnUiThread(new FinishRunnable(this));
    });
}

private void switchMode() {
    // Hides the keyboard first so it does not stay open over the list of the other mode.
    KeyboardUtil.hideKeyboard(searchEdit, this);
    if (adapter.getMode() == 0) {
        String searchText = EditTextUtil.getText(searchEdit, true);
        // Entering song mode keeps whatever text is already typed, lowercased, as the filter.
        // Going back to folder mode clears the filter.
        adapter.setMode(1, !IntParser.isEmpty(searchText) ? searchText.toLowerCase() : "");
        ((View) searchEdit.getParent()).setVisibility(View.VISIBLE);
        switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
        stateLayout.setEmptyImage(R.drawable.folder_empty_image);
        stateLayout.setEmptyText(getString(R.string.no_hidden_folders));
    } else {
        adapter.setMode(0, "");
        ((View) searchEdit.getParent()).setVisibility(View.GONE);
        switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
        stateLayout.setEmptyImage(R.drawable.music_empty_image);
        stateLayout.setEmptyText(getString(R.string.music_empty));
    }
    // Re-registers the root view so themed tags are applied again after the icon and visibility
    // changes.
    ThemeManager.getInstance().registerView(rootView, this);
    // The adapter's mode has already changed, so this loads the list for the new mode.
    loadData();
}

@Override
public void loadData() {
    if (adapter.getMode() == 0) {
        executeTask("LOAD_FOLDER");
    } else {
        executeTask("LOAD_MUSIC");
    }
}

@Override
public void afterTextChanged(Editable s) {
    // Lowercases the query before it reaches the adapter. Null or empty text becomes "".
    adapter.setSearchQuery(IntParser.isEmpty(s) ? "" : s.toString().toLowerCase());
    ViewUtil.setVisible(clearButton, TextUtils.isEmpty(s));
    // Filtering can empty the list, so the empty view is checked on every edit.
    updateEmptyState();
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
}

@Override
public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Drops the keyboard whenever another window, such as a dialog, takes focus.
    if (!hasWindowFocus)
        KeyboardUtil.hideKeyboard(searchEdit, this);
}

/**
 * Kept so switchMode can swap its icon between the folder and music drawables.
 */
private MenuItem switchMenuItem;
private EditText searchEdit;
private ImageView clearButton;
private TextView confirmButton;
private MusicRecyclerView recyclerView;
/**
 * Declared as MusicSelectAdapter, but initView creates a MusicCoverAdapter.
 */
private MusicSelectAdapter adapter;

@Override
protected void initView(View rootView, Bundle savedInstanceState) {
    StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.add_hidden_folders);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
    switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
    toolbar.setOnMenuItemClickListener(item -> {
        if (R.id.menu_switch == item.getItemId()) {
            switchMode();
            return true;
        }
        return false;
    });

    confirmButton = rootView.findViewById(R.id.button_confirm);
    confirmButton.setOnClickListener(v -> {
        // When PermissionUtil.isAllowed is false, a click does nothing.
        if (PermissionUtil.isAllowed()) {
            hideSelected();
        }
    });
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    adapter = new MusicCoverAdapter(this);
    // Confirm's visibility follows the selection count passed to this listener.
    adapter.setSelectionListener(count -> ViewUtil.setVisible(confirmButton, count == 0));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new ItemDividerDecoration().setHeight(DensityUtil.dp2px(this, 96.0F)));
    stateLayout = new EmptyViewModel(recyclerView, findViewById(R.id.layout_list_empty));
    stateLayout.setShowButton(false);
    stateLayout.setEmptyImage(R.drawable.folder_empty_image);
    stateLayout.setEmptyText(getString(R.string.no_hidden_folders));
    clearButton = findViewById(R.id.search_edit_clear);
    // This lambda reads searchEdit only on click, so assigning searchEdit two lines later is fine.
    clearButton.setOnClickListener(v -> searchEdit.setText(""));
    searchEdit = rootView.findViewById(R.id.search_edit_text);
    // Caps the search text at 120 characters.
    EditTextUtil.setMaxLength(searchEdit, 120);
    searchEdit.addTextChangedListener(this);

    loadData();
}
}
