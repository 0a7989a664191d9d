/*
 * Lets the user browse device folders, tick the ones to scan and return the ticked paths to the
 * caller. The caller's current selection arrives as the "selectPaths" string-list extra and is
 * copied into a set in onPreCreate. The checkbox in each row then edits that set, and the start
 * button sends it back under the same key with RESULT_OK. A FolderNavigator walks the folder tree,
 * using a filter that keeps only visible directories, and reports each folder change to
 * onFolderChanged, which hands the child nodes to the adapter. Separately, refreshFolder loads
 * music sets from the database off the main thread so each row can show how many songs lie under
 * its path.
 */
package com.prisario.music.activity;

import app.color.EqualityUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.theme.ThemeViewTagApplier;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import folder.tree.FolderNode;
import g6.FolderListener;
import g6.FolderNavigator;
import g6.FolderScannerBase;
import folder.tree.TreeNode;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.CollectionUtils;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import data.BackgroundTask;
import data.MusicDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ScanSettingActivity extends BaseActivity implements FolderListener {

    /**
     * Music sets whose paths are made to end in "/". Each refresh replaces the whole list, and
     * only countSongs reads it.
     */
    private final List scanFolders = new ArrayList<>();
    /**
     * The selected folder paths. As a LinkedHashSet it keeps each path once, in the order it was
     * first added, and the returned list keeps that order.
     */
    private final Set selectedPaths = new LinkedHashSet<>();
    private FolderNavigator controller;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PathAdapter adapter;

    /**
     * The chosen paths come back in the caller's onActivityResult as a string list under the same
     * "selectPaths" key used for the input.
     */
    public static void start(Activity activity, ArrayList paths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", paths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the selection starts out empty.
            ArrayList paths = intent.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                selectedPaths.addAll(paths);
            }
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PathAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Returns a copy of the selection as a list. The activity then finishes, so the result
        // only reaches the caller through this button.
        findViewById(R.id.scan_setting_path_start).setOnClickListener(v -> {
            Intent intent1 = new Intent();
            intent1.putExtra("selectPaths", new ArrayList(selectedPaths));
            setResult(RESULT_OK, intent1);
            finish();
        });

        controller = new FolderNavigator(new FolderScanFilter());
        // For a folder with no subfolders, the handler shows a toast and returns true. Any other
        // folder returns false.
        controller.setEmptyFolderHandler((item, rawFolder) -> {
            if (rawFolder.getFolderCount() == 0) {
                ToastUtil.show(ScanSettingActivity.this, R.string.no_subfolders);
                return true;
            }
            return false;
        });
        controller.setListener(this);
        controller.setStateListener(this);
        controller.start();

        // Until this load completes, scanFolders is empty, so every bound row gets a song count of
        // 0.
        refreshFolder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public void refreshFolder() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // The query and path rewriting run on a background thread. Only the swap into
                // scanFolders and the adapter refresh run on the UI thread, so the list that
                // binding reads is only changed on that thread.
                ArrayList musicSets = MusicDatabase.getInstance().getMusicSets(-6);
                // Folder paths end with a separator so that prefix matching only hits whole folders
                for (MusicSet musicSet : (ArrayList<MusicSet>) musicSets) {
                    if (musicSet.getPath() != null && !musicSet.getPath().endsWith("/")) {
                        // For example, "/sdcard/Music" becomes "/sdcard/Music/". Paths that are
                        // null or already end in "/" are left unchanged.
                        musicSet.setPath(musicSet.getPath() + "/");
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (musicSets != null) {
                            scanFolders.clear();
                            scanFolders.addAll(musicSets);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // A view tagged "scanButton" gets an outline drawable with a 1.5dp stroke in the theme's
        // colours, plus the theme text colour. Returning true marks the tag as handled, and every
        // other tag falls through to the base class.
        if ("scanButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(1000, DensityUtil.dp2px(view.getContext(), 1.5f), theme.getKey(), theme.getPressedColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onFolderChanged(FolderNode folder, boolean fromBackNavigation) {
        // The tree root has no parent and keeps the generic title. Deeper folders show their name
        // as the title and their full path as the subtitle.
        if (folder.getParent() == null) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(folder.getTitle());
            toolbar.setSubtitle(folder.getPath());
        }
        adapter.setFolders(folder.getChildNodes());
        // Scroll position is only restored when coming back up a level. PathViewHolder.onClick
        // saves it before descending.
        if (fromBackNavigation) {
            controller.restoreScrollState(layoutManager);
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSecondaryTextColor());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one folder level. Only when goBack returns false does the activity
        // close, and since no result is set on that path, the caller receives RESULT_CANCELED.
        if (controller.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // controller is only assigned in initView, hence the null check.
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    /**
     * Adds up the counts of every music set whose path starts with the given folder path, so sets
     * in nested folders are included. For example, with sets "/a/" holding 3 songs and "/a/b/"
     * holding 2, countSongs("/a") returns 5. The loop runs over the whole list on every bind.
     */
    private int countSongs(String path) {
        int count = 0;
        for (MusicSet musicSet : (List<MusicSet>) this.scanFolders) {
            if (musicSet.getPath() != null && musicSet.getPath().startsWith(path)) {
                count += musicSet.getCount();
            }
        }
        return count;
    }

    /**
     * Turns only non-hidden directories into FolderNode entries titled with the folder name and
     * holding its absolute path. Files and hidden directories yield null.
     */
    private static final class FolderScanFilter extends FolderScannerBase {
        @Override
        public TreeNode createEntry(FolderNode parent, File folder) {
            if (folder.isDirectory() && !folder.isHidden()) {
                FolderNode item = new FolderNode(parent);
                item.setTitle(folder.getName());
                item.setPath(folder.getAbsolutePath());
                return item;
            }
            return null;
        }
    }

    /**
     * Shows the child nodes of the folder currently open in the navigator. setFolders replaces the
     * list and redraws all rows.
     */
    private class PathAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List folders;

        PathAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setFolders(List folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(folders);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ThemeManager.getInstance().registerView(holder.itemView);
            ((PathViewHolder) holder).bind((TreeNode) folders.get(pos));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new PathViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
        }
    }

    private class PathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private SelectBox checkBox;
        private ImageView imageView;
        private TextView titleView;
        private TextView extraView;
        private TreeNode folder;

        PathViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
            this.imageView = itemView.findViewById(R.id.scan_setting_item_image);
            this.titleView = itemView.findViewById(R.id.scan_setting_item_title);
            this.extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            this.checkBox.setOnSelectChangedListener(this);
            this.itemView.setOnClickListener(this);
        }

        public void bind(TreeNode folder) {
            this.folder = folder;
            if (folder.isFolder()) {
                FolderNode folderItem = (FolderNode) folder;
                if (folderItem.getIconRes() != 0) {
                    AlbumArtLoader.loadIcon(imageView, folderItem.getIconRes());
                } else {
                    AlbumArtLoader.loadIcon(imageView, ArtworkDefaults.getDefaultIcon(true));
                }
            }
            // Because holders are recycled across folders, the checkbox is reset from
            // selectedPaths on every bind.
            this.checkBox.setSelected(selectedPaths.contains(folder.getPath()));
            this.titleView.setText(folder.getTitle());
            // The count is worked out again from scanFolders on each bind, so a later
            // refreshFolder shows up once the adapter redraws.
            this.extraView.setText(EqualityUtils.formatCount(countSongs(folder.getPath())));
        }

        @Override
        public void onClick(View v) {
            if (this.folder.isFolder()) {
                // Saves the scroll position before descending so that onFolderChanged can restore
                // it when the user navigates back.
                controller.saveScrollState(layoutManager);
                controller.enterFolder((FolderNode) folder, false);
            }
        }

        @Override
        public void onSelectedChanged(SelectBox selectBox, boolean isUserSetted, boolean isSelect) {
            // Only changes flagged as made by the user edit the set. Ticking a folder stores just
            // its own path and does not add its subfolders.
            if (isUserSetted) {
                if (isSelect) {
                    selectedPaths.add(folder.getPath());
                } else {
                    selectedPaths.remove(folder.getPath());
                }
            }
        }
    }
}
