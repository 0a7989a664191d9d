/*
 * Lets the user pick several playlists and act on them together: play, enqueue, add to another
 * playlist, delete, or open a menu. start filters the given sets and passes them through
 * BundleUtil, and initView reads them back into allSets and selectedSets. The adapter is built
 * over those same two lists, so each later change edits them in place, notifies the adapter and
 * calls updateSelectionTitle. Loading songs for play, enqueue and add runs on a pool thread
 * through SelectedSetsLoader, which returns to performMenuAction on the UI thread. Song counts are
 * refreshed by loadInBackground and onDataLoaded.
 */
package com.prisario.music.activity;

import app.audio.controller.AudioController;
import app.color.ThemedDialogs;
import app.ui.EmptyViewModel;
import dialog.DialogHelper;
import dialog.DialogUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.PlaylistEditAdapter;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import event.RefreshEvent;
import event.MusicSetEvent;

import drag.DragCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import progress.ProgressDialogs;

import skin.SkinTheme;

import executor.ThreadPool;

import popup.menu.PlaylistMenu;

import util.ViewUtil;
import util.TaskExecutor;
import util.ToastUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ColorUtil;
import util.BundleUtil;

import v5.ListItemSize;

import data.BackgroundTask;
import data.MusicDatabase;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Every set shown in the list, in display order; the adapter is given this same list object,
     * and onSaveInstanceState stores it too.
     */
    final private ArrayList allSets = new ArrayList();
    /**
     * Sets the user has ticked, taken from allSets; its size drives the toolbar title and the
     * select-all state.
     */
    final private ArrayList selectedSets = new ArrayList();
    private PlaylistEditAdapter adapter;
    private MusicRecyclerView recyclerView;
    private Toolbar toolbar;
    private EmptyViewModel emptyView;
    private ImageView selectAllView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Sets with an id of 1 or less are left out, so a list holding only ids 0 and 1 shows a toast
     * and opens nothing.
     */
    public static void start(Context context, List list) {
        List arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MusicSet musicSet = (MusicSet) it.next();
            if (musicSet.getId() > 1) {
                arrayList.add(musicSet);
            }
        }
        if (arrayList.isEmpty()) {
            ToastUtil.show(context, R.string.playlist_is_empty);
            return;
        }
        // drop a selection left over from an earlier screen
        BundleUtil.get("ActivityPlaylistEdit_SetList_Selected", true);
        // The list travels through BundleUtil rather than the Intent; initView reads it back under
        // the same key.
        BundleUtil.put("ActivityPlaylistEdit_SetList", arrayList);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    /**
     * Resets the selection and the select-all icon together, then redraws the rows so no check
     * marks remain; callers use it after a bulk action is done.
     */
    public void clearSelection() {
        selectAllView.setSelected(false);
        selectedSets.clear();
        updateSelectionTitle();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getTransitionStyle(SkinTheme skinTheme) {
        return ListItemSize.getStyle(this, skinTheme);
    }

    /**
     * Runs off the UI thread and indexes each set from the database by id, so onDataLoaded can
     * look up each fresh count in one step.
     */
    @Override
    protected Object loadInBackground(Object obj) {
        List musicSets = MusicDatabase.getInstance().getMusicSets(false);
        HashMap hashMap = new HashMap();
        Iterator it = musicSets.iterator();
        while (it.hasNext()) {
            MusicSet musicSet = (MusicSet) it.next();
            hashMap.put(musicSet.getId(), musicSet);
        }

        return hashMap;
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        HashMap hashMap = (HashMap) obj2;
        Iterator it = this.allSets.iterator();
        while (it.hasNext()) {
            MusicSet musicSet = (MusicSet) it.next();
            MusicSet musicSet2 = (MusicSet) hashMap.get(musicSet.getId());
            if (musicSet2 != null) {
                musicSet.setMusicCount(musicSet2.getCount());
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 1) {
            if (i2 == -1) {
                clearSelection();
                reloadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add, play and enqueue all load the selected sets' songs in the background; only add
            // passes true to the loader.
            case R.id.main_info_add:
                loadSelectedMusic(view, true);
                return;
            case R.id.main_info_play:
            case R.id.main_info_enqueue:
                loadSelectedMusic(view, false);
                break;
            case R.id.main_info_delete:
                showDeleteConfirm();
                return;
            case R.id.main_info_more:
                if (selectedSets.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    return;
                }
                new PlaylistMenu(this, new ArrayList(selectedSets)).show(view);
                return;
            // Toggles the icon first, then rebuilds the selection from its new state: selected
            // means every set in allSets, otherwise none. updateSelectionTitle then recomputes the
            // icon state from the counts.
            case R.id.main_info_selectall:
                view.setSelected(!view.isSelected());
                this.selectedSets.clear();
                if (view.isSelected()) {
                    this.selectedSets.addAll(this.allSets);
                }
                this.adapter.notifyDataSetChanged();
                updateSelectionTitle();
                break;
        }
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof MusicSetEvent) {
            MusicSet musicSet;
            MusicSet changed = ((MusicSetEvent) obj).getNewSet();
            Iterator it = this.allSets.iterator();
            do {
                if (!it.hasNext()) {
                    return;
                }
                musicSet = (MusicSet) it.next();
            } while (musicSet.getId() != changed.getId());
            musicSet.setName(changed.getName());
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    private void hideLoading() {
        DialogHelper.dismiss();
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        List<MusicSet> list;
        List<MusicSet> list2;
        // Both lists are filled before the adapter is created below, because the adapter is handed
        // these list objects. In this file only onSaveInstanceState stores the selected list, so a
        // screen opened through start begins with nothing ticked.
        this.allSets.clear();
        this.selectedSets.clear();
        if ((list2 = (List) BundleUtil.get("ActivityPlaylistEdit_SetList", true)) != null) {
            this.allSets.addAll(list2);
        }
        if ((list = (List) BundleUtil.get("ActivityPlaylistEdit_SetList_Selected", true)) != null) {
            this.selectedSets.addAll(list);
        }

        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPlaylistEdit.this.onBackPressed();
            }
        });
        // The select-all control comes from its own layout and is added into the toolbar itself,
        // so it sits in the same bar as the title.
        View inflate = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(-2, -1);
        layoutParams.gravity = 8388629;
        this.toolbar.addView(inflate, layoutParams);
        this.selectAllView = (ImageView) inflate.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, 1, false));
        // Long-press drag is turned off, so a drag can only begin through a call on
        // itemTouchHelper, which the adapter receives.
        DragCallback dragCallback = new DragCallback(null);
        dragCallback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(dragCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        this.adapter = new PlaylistEditAdapter(this, this.recyclerView, this.itemTouchHelper, this.allSets, this.selectedSets);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = new EmptyViewModel(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyText(getString(R.string.playlist_is_empty));
        // Must come after setAdapter, since the empty check reads the adapter's item count.
        updateEmptyView();
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        // Sets the title and the select-all state from a restored selection, if there is one.
        updateSelectionTitle();
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        ColorStateList colors;
        // When the theme's text color equals its key color, the pair of text and key would be two
        // identical colors, so the secondary text color is used instead to keep the two states
        // apart.
        if ("selectAll".equals(obj)) {
            if (skinTheme.getTextColor() == skinTheme.getKey()) {
                colors = ColorUtil.createColorStateList(skinTheme.getSecondaryTextColor(), skinTheme.getTextColor());
            } else {
                colors = ColorUtil.createColorStateList(skinTheme.getTextColor(), skinTheme.getKey());
            }
            ImageViewCompat.setImageTintList((ImageView) view, colors);
        } else if ("bottomDivider".equals(obj)) {
            // Only customizable light themes get the fixed divider color; other themes keep the
            // layout's own background.
            if (skinTheme.isCustomizable() && skinTheme.isLight()) {
                view.setBackgroundColor(436207616);
            }
        } else if ("bottomMenuItem".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
        } else if ("bottomMenuText".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(skinTheme.getTextColor(), skinTheme.getTextColor(), skinTheme.getSecondaryTextColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(skinTheme.getTextColor(), skinTheme.getTextColor(), skinTheme.getSecondaryTextColor()));
            }
        } else {
            // Tags not handled here go to the base class; each handled tag returns true.
            return super.applyTheme(skinTheme, obj, view);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        BundleUtil.put("ActivityPlaylistEdit_SetList", this.allSets);
        BundleUtil.put("ActivityPlaylistEdit_SetList_Selected", selectedSets);
    }

    /**
     * Called on the UI thread by MenuActionRunnable with the songs loaded from the selection,
     * keyed by the id of the clicked button. Add opens the select screen with request code 1 and
     * keeps the selection until onActivityResult. Enqueue and play toast the song count, hand the
     * songs to AudioController and clear the selection at once. Any other id does nothing.
     */
    final void performMenuAction(int id, List list) {
        if (id == R.id.main_info_add) {
            ActivityPlaylistSelect.start(this, list, 1);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, Integer.valueOf(list.size())));
            AudioController.getInstance().appendMusics(list);
            clearSelection();
        } else if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, Integer.valueOf(list.size())));
            AudioController.getInstance().setMusicListWithMode(list, 0, 5);
            clearSelection();
        }
    }

    /**
     * Passes a copy of the selection, so ticking or unticking while the load runs does not change
     * what is loaded.
     */
    private void loadSelectedMusic(View view, boolean isAdd) {
        ThreadPool.getExecutor().execute(new SelectedSetsLoader(this, new ArrayList(this.selectedSets), isAdd, view));
    }

    /**
     * Asks before deleting. A single selected set is named in the message and several are counted,
     * so three sets give a message built with the count 3.
     */
    private void showDeleteConfirm() {
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.playlist_is_empty);
            return;
        }
        DialogUtil.AlertBuilder buildMusicDialog = ThemedDialogs.buildMusicDialog(this);
        buildMusicDialog.title = getString(R.string.delete_playlist);
        if (selectedSets.size() == 1) {
            buildMusicDialog.message = getString(R.string.delete_playlist_x, ((MusicSet) selectedSets.get(0)).getName());
        } else {
            buildMusicDialog.message = getString(R.string.delete_x_playlists, Integer.valueOf(selectedSets.size()));
        }
        buildMusicDialog.positiveText = getString(R.string.ok);
        buildMusicDialog.negativeText = getString(R.string.cancel);
        buildMusicDialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoading();
                // Copied before the background delete, so the database call and the later removal
                // from allSets both work on exactly the sets that were confirmed.
                final List arrayList = new ArrayList(selectedSets);
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicDatabase.getInstance().deleteMusicSets(arrayList);
                        // List and view updates must happen on the UI thread, so they are posted
                        // back once the delete has run.
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                selectedSets.clear();
                                allSets.removeAll(arrayList);
                                adapter.notifyDataSetChanged();
                                updateSelectionTitle();
                                updateEmptyView();
                                // Tells other listeners through AudioController that the playlists
                                // changed.
                                AudioController.getInstance().notifyMessage(new RefreshEvent());
                            }
                        });
                    }
                });
            }
        };
        DialogUtil.show(this, buildMusicDialog);
    }

    private void showLoading() {
        ProgressDialogs.show(this, getString(R.string.common_loading));
    }

    /**
     * Select-all shows as selected only when something is selected and every adapter item is: 4 of
     * 4 counts, but 3 of 4 or 0 of 0 does not. One selected set uses the singular string; any
     * other count, zero included, uses the plural.
     */
    public void updateSelectionTitle() {
        int size = selectedSets.size();
        selectAllView.setSelected(!this.selectedSets.isEmpty() && size == this.adapter.getItemCount());
        if (size == 1) {
            this.toolbar.setTitle(getString(R.string.playlist_selected, Integer.valueOf(size)));
        } else {
            this.toolbar.setTitle(getString(R.string.playlists_selected, Integer.valueOf(size)));
        }
    }
}
