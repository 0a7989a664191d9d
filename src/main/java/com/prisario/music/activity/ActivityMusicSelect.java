/*
 * Lets the user pick songs from a music set or from a folder list, then adds the chosen songs to
 * the target set passed in through the launching intent. A song adapter and a folder adapter share
 * one RecyclerView, and currentAdapter decides which one is shown; after it changes, refreshList
 * must run so the views, menu and data load match it. Loading and the final insert both go through
 * executeTask: loadInBackground does the database work for a LoadRequest or ConfirmRequest, and
 * onDataLoaded applies the matching result to the views. currentSet, savedSet and targetSet are
 * shared by all these steps: targetSet is fixed at launch, and savedSet holds the song set while
 * folders are shown.
 */
package com.prisario.music.activity;

import app.color.EqualityUtils;
import app.color.MusicPreferences;
import app.color.ToolbarUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.prisario.music.adapter.FolderAdapter;
import com.prisario.music.adapter.MusicAdapter;
import com.prisario.music.adapter.OnItemSelectListener;
import com.prisario.music.adapter.SongAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import listener.ColorPickListener;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeViewTagApplier;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.AppConfig;
import util.KeyboardUtil;
import util.TaskExecutor;
import util.PermissionUtil;
import util.IntParser;
import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtil;

import v5.ListItemSize;

import app.ui.EmptyViewModel;

import data.MusicDatabase;

import dialog.DialogHelper;

import progress.ProgressDialogs;

/**
 * Acts as the click listener for the search clear button and the select-all icon, as the text
 * watcher for the search box, and as the item listener for the set spinner.
 */
public class ActivityMusicSelect extends BaseActivity
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private MusicRecyclerView recyclerView;
    private SongAdapter songAdapter;
    private FolderAdapter folderAdapter;
    private MusicAdapter currentAdapter;
    /**
     * currentSet is the set whose songs are listed. savedSet keeps the last song set while the
     * folder list is shown, so the switch button can return to it. targetSet receives the
     * selection and is left out of the spinner.
     */
    private MusicSet currentSet, savedSet, targetSet;
    private Toolbar toolbar;
    private MenuItem switchMenuItem, sortMenuItem;
    private EmptyViewModel emptyHolder;
    private ImageView selectAllIcon, searchClearButton;
    private View selectAllBanner, selectAllGroup;
    private CustomSpinner setSpinner;
    /**
     * Kept index for index in line with the spinner entries, so onItemClick can turn a position
     * back into a MusicSet.
     */
    private final List setList = new ArrayList();
    private IndexBarHelper indexBar;
    private TextView confirmButton;
    private EditText searchEdit;

    /**
     * Runs on each selection change in the song list. It syncs the select-all icon and shows the
     * count in the toolbar title, using the singular string only for exactly one song; for
     * example, 3 selected songs use select_musics with 3.
     */
    private final OnItemSelectListener songSelectListener = new OnItemSelectListener() {
        @Override
        public void onItemSelected(int pos) {
            selectAllIcon.setSelected(songAdapter.isAllSelected());
            int selected = songAdapter.getSelectedCount();
            if (selected == 1)
                toolbar.setTitle(
                        getString(R.string.select_music, selected));
            else
                toolbar.setTitle(
                        getString(R.string.select_musics, selected));
            ToolbarUtils.autoSizeTitle(toolbar);
            ViewUtil.setVisible(confirmButton, pos == 0);
        }
    };

    /**
     * Handles taps in the folder list by opening the tapped folder's set in song mode, but only
     * when PermissionUtil allows it.
     */
    private final ColorPickListener setClickListener = new ColorPickListener() {
        public void onSetClicked(MusicSet set, View v, int pos) {
            if (PermissionUtil.isAllowed()) {
                if (!currentSet.equals(set)) currentSet = set;
                // Emptying the song adapter before switching keeps the previous set's songs off
                // screen until the new load arrives.
                songAdapter.setItems(new ArrayList());
                currentAdapter = songAdapter;
                refreshList();
            }
        }

        @Override
        public void onItemClick(Object item, View v, int pos) {
            onSetClicked((MusicSet) item, v, pos);
        }
    };

    /**
     * Rebuilds setList and the spinner labels. With keepExisting true, only the given sets are
     * listed. Otherwise four built-in sets (all songs, favorites, recent, added) come first, then
     * the loaded sets, and targetSet is removed so it is not offered as a source.
     */
    private void populateSetSpinner(List setItems, boolean keepExisting) {
        setList.clear();

        if (keepExisting) {
            if (setItems != null) setList.addAll(setItems);
        } else {
            MusicSet allSongs = EqualityUtils.getDefaultMusicSet(this);
            allSongs.setName(getString(R.string.all_songs));
            setList.add(allSongs);
            setList.add(EqualityUtils.createFavoriteSet(this));
            setList.add(EqualityUtils.createRecentSet(this));
            setList.add(EqualityUtils.createAddedSet(this));

            if (setItems != null) setList.addAll(setItems);

            setList.remove(targetSet);
        }

        // Stays -1 when currentSet matches no entry, and that -1 is passed to setSelection
        // unchanged.
        int currentIndex = -1;
        String[] entries = new String[setList.size()];

        for (int i = 0; i < setList.size(); i++) {
            entries[i] = EqualityUtils.getTitle((MusicSet) setList.get(i));
            if (IntParser.isEqual(currentSet, setList.get(i))) currentIndex = i;
        }

        setSpinner.setEntries(entries);
        setSpinner.setSelection(currentIndex);
    }

    private void showSortMenu(View anchor) {
        if (!this.isFolderMode()) {
            ListItemSize.showSetSortMenu(this, currentSet, anchor);
        } else ListItemSize.showFolderSortMenu(this, anchor);
    }

    /**
     * In folder mode the sort item is always visible; for song sets, isSortable on currentSet
     * decides.
     */
    private void updateSwitchMenuVisibility() {
        if (isFolderMode()) {
            sortMenuItem.setVisible(true);
        } else {
            sortMenuItem.setVisible(EqualityUtils.isSortable(currentSet));
        }
    }

    /**
     * An empty selection only shows a toast, and no work is queued. Otherwise the selected songs
     * are copied into a new list for the background task, a waiting dialog is shown, and
     * onDataLoaded calls DialogHelper.dismiss when the insert finishes.
     */
    private void confirmSelection() {
        ConfirmRequest req = new ConfirmRequest();
        if (songAdapter.getSelectedCount() == 0) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        req.musics = new ArrayList(this.songAdapter.getSelectedMusics());
        req.targetSet = targetSet;
        ProgressDialogs.show(this, getString(R.string.common_waiting));
        executeTask(req);
    }

    /**
     * Folder mode has no flag of its own; it is known only by which adapter is current.
     */
    private boolean isFolderMode() {
        return currentAdapter == folderAdapter;
    }

    // -6 is the set type of the folder list
    private boolean isSpecialSet() {
        MusicSet cur = currentSet;
        return cur != null && cur.getId() == -6;
    }

    /**
     * The folder list is indexed with -6 and the folder items; song mode is indexed with
     * currentSet and the song items.
     */
    private void refreshIndexBar() {
        if (isFolderMode())
            this.indexBar.update(-6, folderAdapter.getItems(), true);
        else
            indexBar.update(currentSet, songAdapter.getItems(), true);
    }

    /**
     * Brings the screen in line with currentAdapter: the banner and empty message, the switch
     * icon, the search text, the attached adapter and the sort item. It then starts a load. The
     * search text is restored from the adapter's own query, so each mode keeps its own filter.
     */
    private void refreshList() {
        if (isFolderMode()) {
            selectAllBanner.setVisibility(View.GONE);
            emptyHolder.setEmptyImage(R.drawable.folder_empty_image);
            emptyHolder.setEmptyText(getString(R.string.folder_is_empty));
        } else {
            selectAllBanner.setVisibility(View.VISIBLE);
            emptyHolder.setEmptyImage(R.drawable.music_empty_image);
            emptyHolder.setEmptyText(getString(R.string.music_empty));
        }

        if (isFolderMode() || isSpecialSet())
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
        else
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);

        // The watcher is detached while the text is restored, so afterTextChanged does not filter
        // again for a query the adapter already holds. It is attached again afterwards.
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText(currentAdapter.getQuery());
        searchEdit.setSelection(this.searchEdit.getText().length());
        searchEdit.addTextChangedListener(this);
        ViewUtil.setVisible(searchClearButton, TextUtils.isEmpty(searchEdit.getText()));

        // In debug builds, a toast appears when the RecyclerView holds neither of the two
        // adapters.
        if (AppConfig.DEBUG) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != songAdapter && adapter != folderAdapter) {
                ToastUtil.show(this, "此处有问题，需要修改");
            }
        }

        if (recyclerView.getAdapter() != currentAdapter)
            recyclerView.setAdapter(currentAdapter);

        // The empty view is hidden here; onDataLoaded sets it from the loaded item count.
        emptyHolder.setEmpty(false);
        updateSwitchMenuVisibility();
        reloadData();
    }

    /**
     * The set passed here becomes targetSet in initData, through the KEY_MUSIC_SET extra.
     */
    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle arguments) {
        // currentSet and savedSet both start at the default set, so the first return from folder
        // view lands there.
        savedSet = currentSet = EqualityUtils.getDefaultMusicSet(this);
        if (getIntent() != null)
            targetSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        // Without a target set, this returns true and does not call super.
        return targetSet != null ? super.initData(arguments) : true;
    }

    @Override
    public void reloadData() {
        LoadRequest req = new LoadRequest();
        req.folderMode = isFolderMode();
        req.currentSet = currentSet;
        req.targetSet = targetSet;
        executeTask(req);
    }

    /**
     * Runs on the executeTask path, and any other request type goes to super. A folder load
     * fetches only the folder sets. A song load fetches the target's songs, the current set's
     * songs, and the spinner sets: folder sets when the current set has id -6, otherwise
     * getMusicSets(true).
     */
    @Override
    protected Object loadInBackground(Object param) {
        if (param instanceof LoadRequest) {
            LoadRequest loadRequest = (LoadRequest) param;
            LoadResult loadResult = new LoadResult();
            if (loadRequest.folderMode) {
                loadResult.favorites = MusicDatabase.getInstance().getMusicSets(-6);
            } else {
                loadResult.targetSongs = MusicDatabase.getInstance().getMusicList(loadRequest.targetSet);
                loadResult.songs = MusicDatabase.getInstance().getMusicList(loadRequest.currentSet);
                if (loadRequest.currentSet.getId() == -6)
                    loadResult.setItems = MusicDatabase.getInstance().getMusicSets(-6);
                else
                    loadResult.setItems = MusicDatabase.getInstance().getMusicSets(true);
            }
            return loadResult;
        } else if (param instanceof ConfirmRequest) {
            ConfirmRequest confirmRequest = (ConfirmRequest) param;
            ConfirmResult confirmResult = new ConfirmResult();
            MusicDatabase.getInstance().addMusicsToSet(confirmRequest.musics, confirmRequest.targetSet);

            // For a target set with id 1, each added song's state is set to 1, and AudioController
            // is given the updated songs.
            if (confirmRequest.targetSet.getId() == 1) {
                for (Music music : (List<Music>) confirmRequest.musics) {
                    music.setState(1);
                }
                AudioController.getInstance().updateMusics(confirmRequest.musics);
            }
            confirmResult.success = true;
            confirmResult.count = confirmRequest.musics.size();
            return confirmResult;
        }
        return super.loadInBackground(param);
    }

    @Override
    protected void onDataLoaded(Object request, Object result) {
        // A load result is applied only when the mode at request time still matches the current
        // mode. A folder load that finishes after the user switched to songs is dropped, and the
        // reverse is dropped too.
        if (request instanceof LoadRequest) {
            LoadRequest loadRequest = (LoadRequest) request;
            LoadResult loadResult = (LoadResult) result;

            if (loadRequest.folderMode) {
                if (isFolderMode()) {
                    folderAdapter.setItems(loadResult.favorites);
                    emptyHolder.setEmpty(currentAdapter.getItemCount() == 0);
                }
            } else if (!isFolderMode()) {
                // A sort style is looked up only for sortable sets; for other sets, null is passed
                // to setMusics.
                String styleName = EqualityUtils.isSortable(loadRequest.currentSet)
                        ? MusicPreferences.getInstance().getSortStyleFor(loadRequest.currentSet.getId(), true)
                        : null;

                songAdapter.setMusics(loadResult.songs, styleName);
                // The target set's songs are given to the adapter as existing songs.
                songAdapter.setExistingMusics(loadResult.targetSongs);
                emptyHolder.setEmpty(currentAdapter.getItemCount() == 0);
                ViewUtil.setVisible(selectAllGroup, currentAdapter.getItemCount() == 0);
                // While a folder's set is open, keepExisting is true, so the spinner lists only
                // the loaded folder sets and not the built-in ones.
                populateSetSpinner(loadResult.setItems, loadRequest.currentSet.getId() == -6);
            }

            refreshIndexBar();

        } else if (request instanceof ConfirmRequest) {
            // Confirm path: dismiss the dialog, return the target set as the result when it is
            // non-null, then finish.
            DialogHelper.dismiss();

            if (targetSet != null) {
                Intent data = new Intent();
                data.putExtra("KEY_MUSIC_SET", targetSet);
                setResult(-1, data);
            }
            finish();

            ConfirmResult confirmResult = (ConfirmResult) result;
            if (confirmResult.success) {
                // The playlist-change notice is posted after finish. It waits 1000 ms when more
                // than 1000 songs were added, so 1500 songs wait 1000 ms and 20 songs are posted
                // at once.
                TaskExecutor.getInstance().postDelayed(() -> {
                    AudioController.getInstance().notifyPlaylistChanged();
                }, confirmResult.count > 1000 ? 1000L : 0L);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty editable gives "", and any other query is lowercased. The adapter filters on
        // it, then the empty view, the select-all group and the index bar follow the filtered
        // count.
        String query = IntParser.isEmpty(editable) ? "" : editable.toString().toLowerCase();
        currentAdapter.setQuery(query);
        ViewUtil.setVisible(searchClearButton, TextUtils.isEmpty(editable));
        emptyHolder.setEmpty(currentAdapter.getItemCount() == 0);
        ViewUtil.setVisible(selectAllGroup, currentAdapter.getItemCount() == 0);

        refreshIndexBar();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Styles the views tagged with this screen's keys and returns true for each key it handles.
     * Any other key goes to super.
     */
    @Override
    public boolean applyTheme(SkinTheme skin, Object key, View view) {
        if ("selectAll".equals(key)) {
            if (skin.getTextColor() == skin.getKey()) {
                int highlightColor = ListItemSize.getNormalColor(skin.isCustomizable());
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createColorStateList(highlightColor, skin.getTextColor(), highlightColor));
            } else {
                int highlightColor = ListItemSize.getNormalColor(skin.isCustomizable());
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createColorStateList(highlightColor, skin.getKey(), highlightColor));
            }
            return true;
        } else if ("editTextBackground".equals(key)) {
            // A rounded background with an 8dp radius; its fill color is chosen by isCustomizable.
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8.0f),
                    skin.isCustomizable() ? 335544320 : 352321535));
            return true;
        } else if ("titleColor".equals(key)) {
            // Text views get the skin text color, with the hint at alpha 128 of 255. Image views
            // are tinted with the same color.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.getTextColor());
                ((TextView) view).setHintTextColor(ColorUtils.setAlphaComponent(skin.getTextColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.getTextColor()));
            }
            return true;
        } else if ("selectBox".equals(key)) {
            if (view instanceof ImageView) {
                int highlightColor = ListItemSize.getNormalColor(skin.isCustomizable());
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createColorStateList(highlightColor, skin.getKey(), highlightColor));
            }
            return true;
        } else if ("buttonConfirm".equals(key)) {
            // The confirm button gets a selector built from the skin key, with a 1000-unit radius
            // value.
            ViewUtil.setBackground(view, DrawableUtil.createSelector(skin.getKey(), 872415231, 1000.0f));
            return true;
        }
        return super.applyTheme(skin, key, view);
    }

    @Override
    public void applyTheme(SkinTheme skin) {
        // After the base theming, the empty view is themed and the recycler divider tag is
        // applied.
        super.applyTheme(skin);
        emptyHolder.applyTheme(skin);

        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * These four holders carry data from executeTask to loadInBackground and on to onDataLoaded.
     */
    private static class ConfirmRequest {
        List musics;
        MusicSet targetSet;

        private ConfirmRequest() {
        }
    }

    private static class ConfirmResult {
        boolean success;
        int count;

        private ConfirmResult() {
        }
    }

    /**
     * Captures the mode and the sets at request time, so onDataLoaded can compare them with the
     * state once the load is done.
     */
    private static class LoadRequest {
        boolean folderMode;
        MusicSet currentSet;
        MusicSet targetSet;

        private LoadRequest() {
        }
    }

    private static class LoadResult {
        /**
         * Filled only by folder loads, with getMusicSets(-6).
         */
        List favorites;
        List songs;
        List targetSongs;
        List setItems;

        private LoadResult() {
        }
    }

    /**
     * When a folder's song list is open, back returns to the folder list instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (!isFolderMode() && currentSet.getId() == -6) {
            currentAdapter = folderAdapter;
            refreshList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clearing the text resets the filter through afterTextChanged. The select-all icon toggles
     * its own state and applies it to all songs in the adapter.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_edit_clear) {
            searchEdit.setText("");
        } else if (id == R.id.main_info_selectall) {
            view.setSelected(!view.isSelected());
            songAdapter.setAllSelected(view.isSelected());
        }
    }

    /**
     * Dismisses any open dialog and releases the index bar before the base teardown.
     */
    @Override
    protected void onDestroy() {
        DialogHelper.dismiss();
        if (indexBar != null) indexBar.release();
        super.onDestroy();
    }

    /**
     * Takes the set at the same position in setList and reloads. currentAdapter is not changed
     * here.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        currentSet = (MusicSet) setList.get(position);
        updateSwitchMenuVisibility();
        reloadData();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is hidden whenever the window loses focus.
        if (!hasFocus) KeyboardUtil.hideKeyboard(searchEdit, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    /**
     * Order matters here: the adapters and currentAdapter must exist before the final reloadData,
     * and the index bar is built after the RecyclerView is set up.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        toolbar.inflateMenu(R.menu.menu_activity_music_select);
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        sortMenuItem = toolbar.getMenu().findItem(R.id.menu_sort);
        switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);

        // The switch item toggles modes. Leaving folder mode, or leaving a folder's set, restores
        // savedSet in song mode. Otherwise currentSet is saved and the folder list is shown.
        toolbar.setOnMenuItemClickListener(item -> {
            if (R.id.menu_switch == item.getItemId()) {
                if (isFolderMode() || isSpecialSet()) {
                    currentAdapter = songAdapter;
                    currentSet = savedSet;
                } else {
                    currentAdapter = folderAdapter;
                    savedSet = currentSet;
                }
                refreshList();
                KeyboardUtil.hideKeyboard(searchEdit, ActivityMusicSelect.this);
            } else if (item.getItemId() == R.id.menu_sort) {
                // The sort popup is anchored to the menu item's view in the toolbar, and nothing
                // happens when that view is not found.
                View anchor = toolbar.findViewById(item.getItemId());
                if (anchor != null) {
                    showSortMenu(anchor);
                }
            }
            return true;
        });

        selectAllBanner = view.findViewById(R.id.select_all_banner);
        selectAllGroup = view.findViewById(R.id.select_all_group);
        confirmButton = view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(v -> {
            if (PermissionUtil.isAllowed()) confirmSelection();
        });

        songAdapter = new SongAdapter(getLayoutInflater());
        folderAdapter = new FolderAdapter(getLayoutInflater());
        currentAdapter = songAdapter;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(currentAdapter);
        songAdapter.setOnItemSelectListener(songSelectListener);
        folderAdapter.setOnItemClickListener(setClickListener);

        emptyHolder = new EmptyViewModel(recyclerView, view.findViewById(R.id.layout_list_empty));
        selectAllIcon = view.findViewById(R.id.main_info_selectall);
        selectAllIcon.setOnClickListener(this);
        searchClearButton = findViewById(R.id.search_edit_clear);
        searchClearButton.setOnClickListener(ActivityMusicSelect.this);

        searchEdit = view.findViewById(R.id.search_edit_text);
        // The search box accepts at most 120 characters.
        EditTextUtil.setMaxLength(this.searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Action ids 3 and 6 hide the keyboard. Returning false leaves the default editor
            // handling in place.
            if (actionId == 3 || actionId == 6) {
                KeyboardUtil.hideKeyboard(ActivityMusicSelect.this.searchEdit, ActivityMusicSelect.this);
            }
            return false;
        });

        setSpinner = view.findViewById(R.id.main_info_spinner);
        // Seeds the spinner with the built-in sets before any load has returned.
        populateSetSpinner(null, currentSet.getId() == -6);
        setSpinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBarView = view.findViewById(R.id.recyclerview_index);
        indexBar = new IndexBarHelper(recyclerView, indexBarView);

        reloadData();
    }
}
