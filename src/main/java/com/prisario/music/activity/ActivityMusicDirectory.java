/*
 * Browses the local music library as a folder tree. buildDirectoryMap groups eligible tracks by
 * parent folder and caches the map; loadInBackground fills the pending folder's children from it,
 * and onDataLoaded shows that folder as current, then schedules a second background pass that
 * refreshes the folder's descriptions. pendingDirectory is shared between the UI thread and the
 * loader under pendingLock, and a result is shown only while its folder is still pending, so the
 * latest tap wins. Back moves up one folder before collapsing the sliding panel or leaving.
 */
package com.prisario.music.activity;

import app.color.MusicPreferences;
import app.audio.controller.AudioController;
import app.dialog2.BottomMusicDialog;
import app.theme.ThemeViewTagApplier;
import app.ui.EmptyViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.DirectoryAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.panel.PanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import folder.tree.FolderNode;
import folder.tree.FolderTreeBuilder;
import folder.tree.MusicNode;
import folder.tree.NodeMenuListener;
import folder.tree.TreeNode;

import skin.SkinTheme;
import app.theme.ThemeManager;
import util.CollectionUtils;
import util.PathUtil;
import util.StatusBarUtil;
import v5.ListItemSize;
import data.MusicDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityMusicDirectory extends BaseActivity implements NodeMenuListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DirectoryAdapter adapter;
    private FolderNode currentDirectory;
    private FolderNode pendingDirectory;
    private final Object pendingLock = new Object();
    private SlidingUpPanelLayout slidingPanel;
    private Toolbar toolbar;
    private EmptyViewModel emptyLayout;
    /**
     * Cache of tracks keyed by parent folder path; it is replaced only when a caller forces a
     * refresh.
     */
    private Map<String, List<Music>> directoryMap;
    private final Object mapLock = new Object();

    /**
     * The check runs once outside the lock and again inside it, so concurrent callers do not both
     * rebuild; forceRefresh true rebuilds on every call.
     */
    private Map<String, List<Music>> buildDirectoryMap(boolean forceRefresh) {
        if (directoryMap != null && !forceRefresh) {
            return directoryMap;
        }
        synchronized (mapLock) {
            if (directoryMap != null && !forceRefresh) {
                return directoryMap;
            }
            List<Music> local = MusicDatabase.getInstance().getMusicList(-16);
            Set<String> hidden = new HashSet<>(MusicDatabase.getInstance().getHiddenFolders());
            Map<String, List<Music>> map = new HashMap<>();
            for (Music music : local) {
                String parent = PathUtil.getParentPath(music.getPath());
                // Each track's hidden flag is recomputed from whether its parent folder is in the
                // hidden set and written back onto the Music object.
                music.setHidden(hidden.contains(parent));
                // A track is kept if it is not hidden and has source type 1, or if
                // PathUtil.isHiddenPath accepts its path. Example: a source-type-1 track in a
                // hidden folder is left out unless its own path passes isHiddenPath.
                if ((!music.isHidden() && music.getSourceType() == 1) || PathUtil.isHiddenPath(music.getPath())) {
                    List<Music> list = map.get(parent);
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(parent, list);
                    }
                    list.add(music);
                }
            }
            directoryMap = map;
            return directoryMap;
        }
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, ActivityMusicDirectory.class);
        context.startActivity(intent);
    }

    private void restorePosition() {
        // Scrolls so the saved adapter position sits at the saved pixel offset from the top.
        layoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getIndex());
    }

    private void savePosition() {
        int index = 0;
        int offset = 0;
        // The first visible child's adapter position and top edge are stored. Example: position 12
        // with top -40 saves 12 and -40, so restoring puts item 12 forty pixels above the top;
        // with no visible child both stay 0.
        View view = this.layoutManager.getChildAt(0);
        if (view != null) {
            offset = this.layoutManager.getPosition(view);
            index = view.getTop();
        }
        currentDirectory.setPosition(offset);
        currentDirectory.setIndex(index);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        if (adapter != null) {
            adapter.setPlayingMusic(music);
        }
        // A track change rebuilds the map, because "PARAMS_RELOAD_LOCAL" forces buildDirectoryMap
        // to refresh.
        executeTask("PARAMS_RELOAD_LOCAL");
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        executeTask("PARAMS_RELOAD_LOCAL");
    }

    @Override
    protected void executeTask(Object params) {
        if ("PARAMS_RELOAD_LOCAL".equals(params) || "PARAMS_LOCAL_MULTIPLEX".equals(params)) {
            // The empty view is hidden while a list load runs; onDataLoaded shows it again if the
            // result is empty.
            emptyLayout.hide();
        }
        super.executeTask(params);
    }

    @Override
    protected Object loadInBackground(Object args) {
        if (args instanceof FolderNode) {
            FolderNode folderNode = (FolderNode) args;
            // A FolderNode argument is the description pass: it refreshes that folder from the
            // cached map, and each callback posts to the UI thread and refreshes descriptions only
            // if that node is still current. It returns null, and onDataLoaded ignores this case.
            FolderTreeBuilder.refreshFolder(folderNode, buildDirectoryMap(false), (node) -> {
                runOnUiThread(() -> {
                    if (node == currentDirectory) {
                        adapter.refreshDescriptions();
                    }
                });
                return true;
            });
            return null;
        }

        FolderNode node = getPendingDirectory();
        // Any other argument loads the pending folder's children; only "PARAMS_RELOAD_LOCAL"
        // forces a rebuild, while "PARAMS_LOCAL_MULTIPLEX" reuses the cached map.
        FolderTreeBuilder.loadChildren(node, buildDirectoryMap("PARAMS_RELOAD_LOCAL".equals(args)));
        return node;

    }

    @Override
    protected void onDataLoaded(Object args, Object data) {
        if (args instanceof FolderNode) {
            return;
        }
        FolderNode directory = (FolderNode) data;
        // A result whose folder is no longer pending is dropped. Example: tapping A and then B
        // quickly makes B pending, so A's later result is skipped.
        if (getPendingDirectory() == directory) {
            // Saving runs before currentDirectory changes, so the scroll state is stored on the
            // folder being left, and restorePosition reads the new folder's state.
            savePosition();
            currentDirectory = directory;
            adapter.setItems(directory.getChildNodes());
            restorePosition();
            toolbar.setTitle(currentDirectory.getTitle());
            // The root has no parent and so shows no subtitle; subfolders show their path.
            if (currentDirectory.getParent() != null) {
                toolbar.setSubtitle(currentDirectory.getPath());
            } else {
                toolbar.setSubtitle(null);
            }
            if (adapter.getItemCount() > 0) {
                emptyLayout.hide();
            } else {
                emptyLayout.showEmpty();
            }
            executeTask(directory);
        }
    }

    @Override
    protected int getTransitionStyle(SkinTheme theme) {
        return ListItemSize.getStyle(this, theme);
    }

    public FolderNode getPendingDirectory() {
        synchronized (pendingLock) {
            return pendingDirectory;
        }
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        emptyLayout.applyTheme(skinTheme);
        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    public void setPendingDirectory(FolderNode folderNode) {
        synchronized (pendingLock) {
            pendingDirectory = folderNode;
        }
    }

    @Override
    public void onBackPressed() {
        // With a parent present, onDataLoaded is called directly, so the parent's current child
        // nodes show at once without a background load and its description pass is then scheduled.
        // Only at the root does Back collapse the panel, and only then does it leave.
        if (currentDirectory.getParent() != null) {
            setPendingDirectory(currentDirectory.getParent());
            onDataLoaded(null, currentDirectory.getParent());
            return;
        }
        if (slidingPanel.collapseIfExpanded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(View view, Bundle instance) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view1 -> {
            onBackPressed();
        });
        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelListener(new PanelListener(slidingPanel));
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DirectoryAdapter(this, getLayoutInflater());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        emptyLayout = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyLayout.setEmptyText(getString(R.string.music_empty));
        // The root is built synchronously and its children are shown at once; making it pending
        // lets the first load's result be accepted.
        this.currentDirectory = FolderTreeBuilder.createStorageRoot(this);
        adapter.setItems(currentDirectory.getChildNodes());
        setPendingDirectory(currentDirectory);
        executeTask("PARAMS_RELOAD_LOCAL");
        // The banner is shown only on a fresh start, not when the activity is recreated from saved
        // state.
        if (instance == null) {
            ListItemSize.showBanner(this, R.id.main_fragment_banner, R.id.main_fragment_banner_2);
        }
    }

    @Override
    public void onNodeMenuClick(TreeNode treeNode, View view) {
        if (!treeNode.isFolder()) {
            Music music = ((MusicNode) treeNode).getMusic();
            // Only tracks that are not hidden and have source type 1 get the menu or playback; the
            // queue is the parent folder's music with every other track removed. The remaining
            // tracks open the bottom dialog.
            if (!music.isHidden() && music.getSourceType() == 1) {
                List<Music> musics = treeNode.getParent().collectMusic(music);
                CollectionUtils.removeMatching(musics, new CollectionUtils.Filter<Music>() {
                    @Override
                    public boolean shouldRemove(Music music) {
                        return music.isHidden() || music.getSourceType() != 1;
                    }
                });

                if (view.getId() == R.id.music_item_menu) {
                    ListItemSize.showItemMenu(this, musics, music, view);
                    return;
                } else if (MusicPreferences.getInstance().isApplicationFolder()) {
                    AudioController.getInstance().playMusicWithMode(music, 1);
                } else {
                    AudioController.getInstance().setMusicWithSet(new MusicSet(-1), musics, music, !MusicPreferences.getInstance().isTrackClickOperation() ? 2 : 1);
                }
                if (MusicPreferences.getInstance().isTrackClickOperation()) {
                    AndroidUtil.start(this, MusicPlayActivity.class);
                }
                return;
            }
            BottomMusicDialog.newInstance(music).show(getSupportFragmentManager(), null);
        } else {
            // Taps on the current folder or on one already pending are ignored, so repeated taps
            // do not queue duplicate loads.
            if (treeNode != currentDirectory && treeNode != getPendingDirectory()) {
                setPendingDirectory((FolderNode) treeNode);
                executeTask("PARAMS_LOCAL_MULTIPLEX");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_directory;
    }
}
