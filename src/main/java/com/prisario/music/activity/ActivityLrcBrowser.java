/*
 * Browses device folders to pick a .lrc lyric file for one song passed in the intent. A
 * FolderNavigator walks the tree, using LrcEntryFactory to keep only visible folders and lyric
 * files. It reports each folder to onFolderChanged, which fills LrcAdapter and the empty view.
 * Tapping a folder saves the scroll position and descends into it, and Back climbs up before
 * leaving. Tapping a file stores it as the song's lyric and finishes the lyric screens registered
 * with AudioController. A long press opens the lyric operation dialog.
 */
package com.prisario.music.activity;

import android.content.Context;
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

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.view.recycle.MusicRecyclerView;

import g6.FileItem;
import folder.tree.FolderNode;
import g6.FolderListener;
import g6.FolderNavigator;
import g6.FolderScannerBase;
import folder.tree.TreeNode;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.DeskLrcListener;

import lyric.LyricLoader;

import app.ui.EmptyViewModel;

import app.dialog2.LyricOperationDialog;

import app.theme.ThemeViewTagApplier;

import java.io.File;
import java.util.List;

import util.StatusBarUtil;
import util.ToastUtil;

public class ActivityLrcBrowser extends BaseActivity implements FolderListener {
/**
 * Rejects songs that MusicUtil marks as special with a toast, before any activity is launched.
 */
public static void start(Context context, Music music) {
    if (MusicUtil.isSpecialMusic(music)) {
        ToastUtil.show(context, R.string.music_unsupported);
        return;
    }
    Intent intent = new Intent(context, ActivityLrcBrowser.class);
    intent.putExtra("KEY_MUSIC", music);
    context.startActivity(intent);
}

/**
 * Tracks the current folder and keeps the scroll position saved before entering a subfolder, so it
 * can be restored on the way back.
 */
private FolderNavigator fileScanner;
private LinearLayoutManager layoutManager;
private LrcAdapter adapter;
private EmptyViewModel stateLayout;
private Toolbar toolbar;
/**
 * The song the chosen lyric file is saved for, read from the KEY_MUSIC extra in initData.
 */
private Music music;
private MusicRecyclerView recyclerView;

@Override
public void onFolderChanged(FolderNode entry, boolean isRestore) {
    if (entry.getParent() == null) {
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setSubtitle(null);
    } else {
        toolbar.setTitle(entry.getTitle());
        toolbar.setSubtitle(entry.getPath());
    }
    adapter.setItems(entry.getChildNodes());
    if (adapter.getItemCount() > 0) {
        stateLayout.hide();
    } else {
        stateLayout.showEmpty();
    }
    if (isRestore) {
        fileScanner.restoreScrollState(layoutManager);
    }
}

@Override
public void refreshFolder() {
    // Rescans the current folder with isRestore false, so the saved scroll position is left
    // unused.
    fileScanner.enterFolder(fileScanner.getCurrentFolder(), false);
}

@Override
protected boolean initData(Bundle savedInstanceState) {
    if (getIntent() != null) {
        music = getIntent().getParcelableExtra("KEY_MUSIC");
    }
    if (music == null) {
        return true;
    }
    return super.initData(savedInstanceState);
}

@Override
public void applyTheme(SkinTheme skinInfo) {
    super.applyTheme(skinInfo);
    ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    // toolbar is assigned only in initView, hence the null check.
    if (toolbar != null) {
        toolbar.setSubtitleTextColor(skinInfo.getSecondaryTextColor());
    }
}

@Override
public void onBackPressed() {
    // goBack returning true means the navigator moved up a level and consumed the press. At the
    // root the activity closes.
    if (fileScanner.goBack()) {
        return;
    }
    super.onBackPressed();
}

@Override
protected void onDestroy() {
    // fileScanner is assigned only in initView, so it can still be null here.
    if (fileScanner != null)
        fileScanner.release();
    super.onDestroy();
}

@Override
protected void initView(View rootView, Bundle savedInstanceState) {
    StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
    toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setTitle(R.string.file_choose);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });

    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    adapter = new LrcAdapter(getLayoutInflater());
    recyclerView.setAdapter(adapter);
    stateLayout = new EmptyViewModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
    stateLayout.setEmptyText(getString(R.string.no_lrc_1));
    fileScanner = new FolderNavigator(new LrcEntryFactory());
    fileScanner.setListener(this);
    fileScanner.setStateListener(this);
    fileScanner.start();
}

@Override
protected int getLayoutId() {
    return R.layout.activity_lrc_browser;
}

/**
 * Returning null leaves a file out of the listing. The hidden check comes first, so hidden folders
 * are dropped too. The extension test is case-insensitive: "Song.LRC" is kept, while "song.txt"
 * gives null.
 */
private final static class LrcEntryFactory extends FolderScannerBase {
    @Override
    public TreeNode createEntry(FolderNode parent, File file) {
        if (file.isHidden()) {
            return null;
        }
        if (file.isDirectory()) {
            FolderNode folder = new FolderNode(parent);
            folder.setTitle(file.getName());
            folder.setPath(file.getAbsolutePath());
            return folder;
        }
        if (!file.getName().toLowerCase().endsWith(".lrc")) {
            return null;
        }
        FileItem entry = new FileItem(parent);
        entry.setTitle(file.getName());
        entry.setPath(file.getAbsolutePath());
        return entry;
    }
}

private class LrcAdapter extends RecyclerView.Adapter<LrcItemHolder> {
    /**
     * Raw list of TreeNode entries from the current folder. Null until the first folder loads,
     * which counts as zero items.
     */
    private java.util.List items;
    private LayoutInflater inflater;

    LrcAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public LrcItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LrcItemHolder(inflater.inflate(R.layout.activity_lrc_browser_list_item, parent, false));
    }

    public void setItems(java.util.List items) {
        // Replaces the whole list and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(LrcItemHolder holder, int position) {
        // Registers each bound row with ThemeManager, so recycled rows pick up the current theme.
        ThemeManager.getInstance().registerView(holder.itemView);
        holder.bind((TreeNode) items.get(position));
    }
}

private class LrcItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    ImageView icon;
    TextView title;
    TreeNode entry;

    LrcItemHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.lrc_browser_item_image);
        this.title = itemView.findViewById(R.id.lrc_browser_item_title);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(TreeNode entry) {
        // Files always get the default icon. Folders use their own icon resource unless it is 0,
        // in which case they fall back to the default folder icon.
        this.entry = entry;
        int drawableRes = 0;
        if (entry.isFolder()) {
            FolderNode folderEntry = (FolderNode) entry;
            drawableRes = folderEntry.getIconRes();
        }
        if (drawableRes == 0) {
            drawableRes = ArtworkDefaults.getDefaultIcon(entry.isFolder());
        }
        AlbumArtLoader.loadIcon(icon, drawableRes);
        title.setText(entry.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (entry.isFolder()) {
            // Saves the scroll position before descending, so going back can restore it.
            fileScanner.saveScrollState(layoutManager);
            fileScanner.enterFolder((FolderNode) entry, false);
        } else {
            LyricLoader.saveLyric(music, entry.getPath());
            // After saving the lyric, finishes every ActivityLrcBrowser and ActivityLyricList
            // among the controller's listeners, this activity included when it is registered.
            List<DeskLrcListener> listeners = AudioController.getInstance().getListeners();
            for (DeskLrcListener listener : listeners) {
                if (listener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) listener).finish();
                } else if (listener instanceof ActivityLyricList) {
                    ((ActivityLyricList) listener).finish();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Folders return false, leaving the long press unconsumed. Files are wrapped in a
        // LyricFile for the dialog.
        if (entry.isFolder()) {
            return false;
        }
        LyricFile lyricFile = new LyricFile();
        lyricFile.setName(entry.getTitle());
        lyricFile.setPath(entry.getPath());
        LyricOperationDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
        return true;
    }
}
}
