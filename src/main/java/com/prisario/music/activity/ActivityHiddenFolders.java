/*
 * Lists hidden folders and hidden music, with an empty state and an add action. loadInBackground
 * builds a FolderData from two MusicDatabase queries, and onDataLoaded gives it to the adapter and
 * switches between the list and the empty view. A MediaChangedEvent or reloadData triggers
 * loadData again. Both the toolbar add item and the empty view's button open
 * ActivityHiddenFoldersAdd.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MusicArtAdapter;
import com.prisario.music.adapter.MusicListAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.ui.EmptyViewModel;

import data.FolderData;

import data.MusicDatabase;

import event.MediaChangedEvent;

import util.StatusBarUtil;

public class ActivityHiddenFolders extends BaseActivity {
    private MusicListAdapter adapter;
    private EmptyViewModel emptyView;
    private MenuItem addMenuItem;
    private MusicRecyclerView recyclerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFolders.class));
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof MediaChangedEvent) {
            reloadData();
        }
    }

    @Override
    protected Object loadInBackground(Object arg) {
        FolderData folderData = new FolderData();
        // The set ids -14 and -18 are passed to MusicDatabase as they stand.
        folderData.setFolders(MusicDatabase.getInstance().getMusicSets(-14));
        folderData.setMusic(MusicDatabase.getInstance().getMusicList(-18));
        return folderData;
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // The result is cast to FolderData, the type loadInBackground returns.
        FolderData folderData = (FolderData) result;
        adapter.setData(folderData);

        // With no items the add menu item is hidden and the empty view's button offers the same
        // add action instead.
        if (adapter.getItemCount() == 0) {
            addMenuItem.setVisible(false);
            emptyView.showEmpty();
        } else {
            addMenuItem.setVisible(true);
            emptyView.hide();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are looked up on the activity rather than on the passed view.
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        // Captured right after inflateMenu; onDataLoaded depends on it, so it must be set before
        // the first load.
        addMenuItem = toolbar.getMenu().findItem(R.id.menu_add);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_add) {
                ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this);
            }
            return true;
        });

        this.recyclerView = findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The field is typed MusicListAdapter, so MusicArtAdapter must be assignable to it.
        adapter = new MusicArtAdapter(this);
        this.recyclerView.setAdapter(adapter);

        emptyView = new EmptyViewModel(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        emptyView.setShowButton(true);
        emptyView.setButtonText(getString(R.string.add_files));
        emptyView.setButtonClickListener(v -> ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this));
        emptyView.setEmptyImage(R.drawable.folder_empty_image);
        emptyView.setEmptyText(getString(R.string.no_hidden_folders));

        // Loads last because onDataLoaded uses the adapter, the empty view and the add menu item
        // set up above.
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }
}
