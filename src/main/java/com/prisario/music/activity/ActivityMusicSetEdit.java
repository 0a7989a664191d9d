/*
 * Screen for choosing several music sets and running one bulk action on the music they contain:
 * play, enqueue, add to a playlist, share or delete. The caller's set list travels through
 * BundleUtil rather than the intent, and initView reads it back under the same key. The adapter is
 * given the activity's own allItems and selectedItems lists, so changes made here reach the list
 * after a notify call. Each bottom action copies the selection, resolves it to songs on the thread
 * pool and then acts on the UI thread. The lists are written back to BundleUtil on save so a
 * recreated screen can restore them.
 */
package com.prisario.music.activity;

import app.color.AppActions;
import app.color.MusicPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import executor.ThreadPool;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MusicSetEditGridAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import com.prisario.music.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.ui.EmptyViewModel;

import binding.DialogBinding;

import app.dialog2.CommonDialog;

import skin.SkinTheme;

import util.ViewUtil;
import util.PermissionUtil;
import util.CollectionUtils;
import app.color.ColorUtils;
import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ColorUtil;
import util.BundleUtil;

import v5.ListItemSize;

public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private MusicSetEditGridAdapter adapter;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private EmptyViewModel emptyViewHelper;
    /**
     * Set id from the launch intent, defaulting to -5; -6 forces list mode and trims two sets at
     * launch.
     */
    private int setId = -5;
    /**
     * Same list object the adapter and index bar read, so removals here change what is shown.
     */
    private final ArrayList allItems = new ArrayList<>();
    private final ArrayList selectedItems = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView.ItemDecoration simpleItemDecoration;
    private IndexBarHelper indexBarHelper;
    private int topOffset;

    /**
     * Shows a toast instead of opening when there is nothing to edit. The list is copied so
     * trimming it does not change the caller's list.
     */
    public static void startEdit(Context context, int setId, List allList, MusicSet selectedSet, int topOffset) {
        if (CollectionUtils.size(allList) == 0) {
            ToastUtil.show(context, R.string.playlist_is_empty);
            return;
        }
        ArrayList copy = new ArrayList(allList);
        // For set id -6 the sets built with ids -14 and -16 are dropped; if that leaves nothing,
        // the screen is not opened.
        if (setId == -6) {
            copy.remove(new MusicSet(-14));
            copy.remove(new MusicSet(-16));
            if (CollectionUtils.size(copy) == 0) {
                ToastUtil.show(context, R.string.playlist_is_empty);
                return;
            }
        }
        BundleUtil.get("ActivityMusicSetEdit_SetList_Selected", true);
        // Read back and removed in initView under the same key.
        BundleUtil.put("ActivityMusicSetEdit_SetList", copy);
        Intent intent = new Intent(context, ActivityMusicSetEdit.class);
        intent.putExtra("ActivityMusicSetEdit_SetId", setId);
        intent.putExtra("ActivityMusicSetEdit_Set", selectedSet);
        intent.putExtra("ActivityMusicSetEdit_TopOffset", topOffset);
        context.startActivity(intent);
    }

    @Override
    protected boolean isCheckable(SkinTheme colorStatus) {
        int color = getTransitionStyle(colorStatus);
        // Colors with alpha below 204 defer to the theme's customizable flag; more opaque colors
        // are judged by their lightness.
        return Color.alpha(color) < 204 ? colorStatus.isCustomizable() : ColorUtils.isLight(color);
    }

    @Override
    protected int getTransitionStyle(SkinTheme colorStatus) {
        return ListItemSize.getStyle(this, colorStatus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_set_edit;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Both lists are cleared first because they are final fields filled from BundleUtil on
        // every initView.
        allItems.clear();
        selectedItems.clear();
        Object list = BundleUtil.get("ActivityMusicSetEdit_SetList", true);
        if (list != null) {
            allItems.addAll((List) list);
        }
        List selectedList = (List) BundleUtil.get("ActivityMusicSetEdit_SetList_Selected", true);
        if (selectedList != null) {
            selectedItems.addAll(selectedList);
        }
        int index = -1;
        Intent intent = getIntent();
        if (intent != null) {
            MusicSet currentSet = intent.getParcelableExtra("ActivityMusicSetEdit_Set");
            if (currentSet != null) {
                // The set that opened the editor always starts selected, but is not added twice.
                if (!selectedItems.contains(currentSet)) {
                    selectedItems.add(currentSet);
                }
                index = allItems.indexOf(currentSet);
                topOffset = intent.getIntExtra("ActivityMusicSetEdit_TopOffset", 0);
                // Removed from the intent so later reads of this intent do not select it or scroll
                // to it again.
                intent.removeExtra("ActivityMusicSetEdit_Set");
            }
            setId = intent.getIntExtra("ActivityMusicSetEdit_SetId", -5);
        }

        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        toolbar = root.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        // WRAP_CONTENT width and MATCH_PARENT height, pinned to the toolbar's vertical center and
        // end edge.
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        this.toolbar.addView(selectAllLayout, layoutParams);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = root.findViewById(R.id.recyclerview);
        adapter = new MusicSetEditGridAdapter(this, recyclerView, allItems, selectedItems);
        // Must run after the adapter exists, since it sets grid mode and orientation on it.
        updateLayoutManager();
        recyclerView.setAdapter(this.adapter);
        if (index != -1) {
            // The first scroll restores the tapped item's offset from the top. The posted scroll
            // runs after layout so the item is at least in view once its real size is known.
            layoutManager.scrollToPositionWithOffset(index, topOffset);
            int finalIndex = index;
            recyclerView.post(() -> layoutManager.scrollToPosition(finalIndex));
        }
        RecyclerIndexBar recyclerIndexBar = root.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarHelper(recyclerView, recyclerIndexBar);
        emptyViewHelper = new EmptyViewModel(recyclerView, root.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.music_empty));
        updateEmptyState();

        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_share).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        updateSelectionTitle();
    }

    /**
     * Landscape uses 16dp sides and 8dp top and bottom, portrait 2dp all round. The same values go
     * into the decoration and into the RecyclerView padding.
     */
    private void initItemDecoration() {
        int bottom;
        int top;
        boolean isLandScape = isLandscape;
        if (isLandScape) {
            bottom = DensityUtil.dp2px(this, 16.0f);
            top = DensityUtil.dp2px(this, 8.0f);
        } else {
            bottom = DensityUtil.dp2px(this, 2.0f);
            top = DensityUtil.dp2px(this, 2.0f);
        }
        simpleItemDecoration = new SpaceItemDecoration(bottom, top);
        recyclerView.setPadding(bottom, top, bottom, top);
        recyclerView.addItemDecoration(simpleItemDecoration);
    }

    public void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        // Any view-as value other than 1 gives a vertical list; set id -6 always gets one.
        int viewType = setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId);
        // The old decoration is removed first so repeated calls do not stack spacing.
        if (simpleItemDecoration != null) {
            recyclerView.removeItemDecoration(simpleItemDecoration);
            simpleItemDecoration = null;
        }
        if (viewType == 1) {
            initItemDecoration();
            // Two columns in portrait and three in landscape; reloadLayout uses the same counts.
            layoutManager = new GridLayoutManager(this, isLandscape ? 3 : 2);
            adapter.setGridMode(true);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            adapter.setGridMode(false);
        }
        adapter.setLandscape(isLandscape);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void reloadLayout(boolean isLandScape) {
        super.reloadLayout(isLandScape);
        // Returns early unless the adapter is in multi-select mode.
        if (adapter == null || !adapter.multiSelect) {
            return;
        }
        if (simpleItemDecoration != null) {
            recyclerView.removeItemDecoration(simpleItemDecoration);
        }
        initItemDecoration();
        // Only a grid needs its span count changed on rotation; the linear manager keeps its
        // layout.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(isLandscape ? 3 : 2);
        }
        adapter.setLandscape(isLandscape);
        if (indexBarHelper != null) {
            indexBarHelper.refresh();
        }
    }

    @Override
    public boolean applyTheme(SkinTheme util, Object key, View view) {
        // Handles the keys this screen owns and returns true for them; any other key goes to the
        // base class.
        if ("selectAll".equals(key)) {
            // When the text color and key color are equal, the argument order is swapped before
            // the state list is built.
            ColorStateList stateList = util.getTextColor() == util.getKey()
                    ? ColorUtil.createColorStateList(util.getKey(), util.getTextColor())
                    : ColorUtil.createColorStateList(util.getTextColor(), util.getKey());
            ImageViewCompat.setImageTintList((ImageView) view, stateList);
        } else if ("bottomDivider".equals(key)) {
            if (util.isCustomizable() && util.isLight()) {
                view.setBackgroundColor(436207616);
            }
        } else if ("bottomMenuItem".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, util.getPressedColor()));
        } else if ("bottomMenuText".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(util.getTextColor(), util.getTextColor(), util.getKey()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(util.getTextColor(), util.getTextColor(), util.getKey()));
            }
        } else {
            return super.applyTheme(util, key, view);
        }
        return true;
    }

    public void removeSelected() {
        // Relies on the sets' equals to match selected items in allItems.
        allItems.removeAll(selectedItems);
        clearSelection();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Uses the adapter's count, which reflects allItems since both share the list. The index
        // bar is then refreshed from the same list.
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hide();
        }
        indexBarHelper.update(setId, allItems);
    }

    public void updateSelectionTitle() {
        int totalSelectedCount = selectedItems.size();
        // Select-all shows as checked only when something is selected and every row is. For
        // example, 3 of 3 checks it, while 0 of 0 leaves it unchecked.
        selectAllView.setSelected(!selectedItems.isEmpty() && totalSelectedCount == adapter.getItemCount());
        // A count of 1 uses the singular string; 0 and anything above 1 use the plural one.
        if (totalSelectedCount == 1) {
            toolbar.setTitle(getString(R.string.item_selected, totalSelectedCount));
        } else {
            toolbar.setTitle(getString(R.string.items_selected, totalSelectedCount));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play and enqueue keep duplicate songs across sets, while add, share and delete pass true
        // to MusicUtil.getSongsFromSets.
        if (id == R.id.main_info_play || id == R.id.main_info_enqueue) {
            runSelectionAction(v, false);
        } else if (id == R.id.main_info_add || id == R.id.main_info_share || id == R.id.main_info_delete) {
            runSelectionAction(v, true);
        } else if (id == R.id.main_info_selectall) {
            // The click flips the state first, and the selection is then rebuilt from scratch: all
            // items when checked, none when unchecked.
            v.setSelected(!v.isSelected());
            selectedItems.clear();
            if (v.isSelected()) {
                selectedItems.addAll(allItems);
            }
            adapter.notifyDataSetChanged();
            updateSelectionTitle();
        }
    }

    /**
     * Returns without acting or toasting if PermissionUtil does not allow access.
     */
    private void runSelectionAction(View v, boolean dedupe) {
        if (!PermissionUtil.isAllowed()) {
            return;
        }
        // A snapshot lets the background task work on a fixed copy while the user keeps changing
        // the selection.
        List items = new ArrayList(selectedItems);
        if (items.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        showProgress(true);
        // Resolve the selected sets into music off the main thread.
        ThreadPool.getExecutor().execute(() -> {
            List items1 = MusicUtil.getSongsFromSets(items, dedupe);
            runOnUiThread(() -> {
                // The activity may be destroyed before the songs are resolved; the result is then
                // dropped without touching views.
                if (isDestroyed()) {
                    return;
                }
                showProgress(false);
                // Selected sets can resolve to no songs, which gets the same toast as an empty
                // selection.
                if (items1.isEmpty()) {
                    ToastUtil.show(this, R.string.select_musics_empty);
                    return;
                }
                handleBottomAction(v.getId(), items1);
            });
        });
    }

    private void handleBottomAction(int id, List items) {
        if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, items.size()));
            AudioController.getInstance().setMusicListWithMode(items, 0, 5);
        } else if (id == R.id.main_info_add) {
            // Request code 1 matches the check in onActivityResult, so a successful add clears the
            // selection.
            ActivityPlaylistSelect.start(this, items, 1);
        } else if (id == R.id.main_info_delete) {
            // Deletion is only handed to the dialog with the resolved songs; nothing is removed
            // here.
            CommonDialog.newInstance(1, new DialogBinding().setMusics(items)).show(getSupportFragmentManager(), null);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, items.size()));
            AudioController.getInstance().appendMusics(items);
        } else if (id == R.id.main_info_share) {
            // Caller guarantees a non-empty list, so get(0) is reached only when exactly one song
            // is shared.
            if (items.size() > 1) {
                AppActions.shareMusics(this, items);
            } else {
                AppActions.shareMusic(this, (Music) items.get(0));
            }
        }
    }

    /**
     * Resets the checkbox, the list and the title together so they stay consistent, then redraws
     * every row's check state.
     */
    public void clearSelection() {
        selectAllView.setSelected(false);
        selectedItems.clear();
        updateSelectionTitle();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the progress indicator in case a background action is still pending.
        showProgress(false);
        if (indexBarHelper != null) {
            indexBarHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both lists under the keys initView reads, so a recreated screen gets back its
        // items and selection.
        BundleUtil.put("ActivityMusicSetEdit_SetList", allItems);
        BundleUtil.put("ActivityMusicSetEdit_SetList_Selected", selectedItems);
    }
}
