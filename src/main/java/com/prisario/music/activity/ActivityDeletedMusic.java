/*
 * Lists the songs that MusicDatabase returns for a MusicSet built with -15, and lets the user
 * multi-select them and either restore them or delete their files. loadData hands off to
 * executeTask; loadInBackground queries the database for musicSet, and onDataLoaded fills the
 * adapter and toggles the empty view. Changing the selection calls back into onItemSelected, which
 * keeps the toolbar title and the select-all icon in step with the count. Restoring writes to the
 * database on a BackgroundTask, then returns to the UI thread to clear the selection. Deleting
 * asks for confirmation first, then runs OperationExecutor and re-flags each song whose file was
 * removed. A MediaChangedEvent reloads the list.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.ThemedDialogs;
import app.theme.ThemeViewTagApplier;
import app.ui.EmptyViewModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MusicEditAdapter;
import com.prisario.music.adapter.OnItemSelectListener;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import operation.OperationItem;
import operation.OperationTask;

import callback.OperationCallback;

import fileops.MusicOperation;
import fileops.OperationExecutor;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogHelper;
import dialog.DialogUtil;
import skin.SkinTheme;
import skin.ThemeColors;
import app.theme.ThemeManager;
import util.AppConfig;
import util.ColorUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;
import data.BackgroundTask;
import data.MusicDatabase;
import event.MediaChangedEvent;
import progress.ProgressDialogs;

public class ActivityDeletedMusic extends BaseActivity implements OnItemSelectListener, View.OnClickListener {

    /**
     * Select-all icon added to the toolbar; its selected state is the "all chosen" flag that
     * onItemSelected and refreshAfterRestore update.
     */
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private Toolbar toolbar;
    private MusicEditAdapter adapter;
    private EmptyViewModel emptyView;
    /**
     * Song set that both the adapter and loadInBackground read. It is assigned in onPreCreate
     * because initView needs it to build the adapter.
     */
    private MusicSet musicSet;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDeletedMusic.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The select-all control is inflated by hand and added to the toolbar at the right edge,
        // vertically centred. Setting its height to match the parent keeps the tap target as tall
        // as the toolbar.
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, layoutParams);

        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // musicSet must already be set here, which is why onPreCreate assigns it before delegating
        // to super.
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));

        // Both action buttons share this activity's onClick, which branches on the view id.
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);

        // Starts the first load only after the adapter and empty view exist, because onDataLoaded
        // uses both.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Assigned before super.onPreCreate so the set exists before initView and any load can
        // touch it.
        musicSet = new MusicSet(-15);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        executeTask(null);
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // The query runs off the UI path and its result goes to onDataLoaded as the untyped data
        // argument, so the cast there must match List<Music>.
        return MusicDatabase.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        List<Music> musicList = (List<Music>)data;
        adapter.setSourceList(musicList);
        // Checks the adapter's count after setting the list rather than musicList itself, so the
        // empty view follows whatever the adapter ends up holding.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onItemSelected(int count) {
        // The icon shows "all" only when at least one item is chosen and every item is chosen. For
        // example, 0 of 0 stays unchecked and 5 of 5 is checked.
        selectAllView.setSelected(count > 0 && (count == adapter.getItemCount()));
        // One picks the singular string; any other count, including 0, uses the plural form.
        if (count == 1) toolbar.setTitle(getString(R.string.select_music, count));
        else toolbar.setTitle(getString(R.string.select_musics, count));
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Each tag branch returns true once it has styled the view, and unknown tags fall through
        // to the base class.
        if ("selectAll".equals(tag)) {
            ColorStateList themeSelector;
            int accentColor = skinTheme.getKey();
            // When the text color equals the accent, a text/accent pair would show no difference
            // between states. In that case the secondary text color is used as the other state
            // instead.
            boolean matchSelector = skinTheme.getTextColor() == skinTheme.getKey();
            if (matchSelector) {
                themeSelector = ColorUtil.createColorStateList(skinTheme.getSecondaryTextColor(), skinTheme.getTextColor());
            } else {
                themeSelector = ColorUtil.createColorStateList(skinTheme.getTextColor(), accentColor);
            }
            ImageViewCompat.setImageTintList((ImageView) view, themeSelector);
            return true;
        }
        if ("deleteButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.isCustomizable() ? 0xde000000 : 0xccffffff);
                ViewUtil.setBackground(view, DrawableUtil.createSelector(skinTheme.isCustomizable() ? 0x0d000000 : 0x0dffffff,
                        ThemeColors.getOverlayColor(skinTheme.isCustomizable()), 1000));
            }
            return true;
        }
        if ("restoreButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xffffffff);
                ViewUtil.setBackground(view, DrawableUtil.createSelector(skinTheme.getKey(),
                        ThemeColors.getOverlayColor(false), 1000));
            }
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof MediaChangedEvent) {
            // Any media change refetches the whole list from the database.
            loadData();
        }
    }

    public void refreshAfterRestore() {
        selectAllView.setSelected(false);
        // Clears only the selection state and resets the icon; it does not refetch the list.
        adapter.clearSelection();
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // Re-tints the list dividers on every theme change, after the base class has applied the
        // tagged views.
        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER"); //分割线
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.restore_deleted_music) {
            // The selection is copied into a new list, so the operation works on a fixed list even
            // if the adapter's selection changes afterwards. An empty selection only shows a
            // toast.
            ArrayList<Music> selectedMusic = new ArrayList<>(adapter.getSelectedMusic());
            if (selectedMusic.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                restoreMusics(selectedMusic);
            }
        } else if (id == R.id.delete_source_file) {
            // Same snapshot and empty check as restore, but this path goes through a confirmation
            // dialog before anything is deleted.
            ArrayList<Music> selectedMusic = new ArrayList<>(adapter.getSelectedMusic());
            if (selectedMusic.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
            } else {
                showDeleteConfirmDialog(selectedMusic);
            }
        } else if (id == R.id.main_info_selectall) {
            // Ignored when the list is empty, so select-all cannot be turned on with nothing to
            // select.
            if (adapter.getItemCount() == 0) return;
            // Flips the icon first and then passes the new state to the adapter, so the icon and
            // the adapter stay in agreement.
            view.setSelected(!view.isSelected());
            adapter.selectAll(view.isSelected());
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity goes away.
        dismissDialog();
        super.onDestroy();
    }

    private void dismissDialog() {
        DialogHelper.dismiss();
    }

    private void restoreMusics(final List<Music> musics) {
        showWaitingDialog();
        for (Music music : musics) {
            // The source type is set on the in-memory objects first. The background call then
            // persists the same list.
            music.setSourceType(1);
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().setMusicsRestored(musics);
                // The follow-up touches views and shows a toast, so it is posted back to the UI
                // thread after the database write finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyPlaylistChanged();
                        refreshAfterRestore();
                    }
                });
            }
        });
    }

    private void showDeleteConfirmDialog(final ArrayList<Music> musics) {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.delete_musics);
        builder.positiveText = getString(R.string.delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the confirmation dialog before starting the delete; deleteSourceFiles
                // then opens the waiting dialog.
                DialogHelper.dismiss();
                deleteSourceFiles(musics);
            }
        };
        DialogUtil.show(this, builder);
    }

    private void deleteSourceFiles(List<Music> musics) {
        showWaitingDialog();
        OperationExecutor.execute(musics,
                new OperationCallback() {
                    @Override
                    public void onOperationEnd(Context context, OperationItem opItem, boolean success) {
                        super.onOperationEnd(context, opItem, success);
                        if (success) {
                            Music music = ((MusicOperation)opItem.getData()).getMusic();
                            if (AppConfig.DEBUG)
                                Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getPath());
                            if (music.getSourceType() == 0) {
                                music.setSourceType(2);
                                music.setPlaybackPosition(System.currentTimeMillis());
                                MusicDatabase.getInstance().updateMusicRecord(music);
                            }
                        }
                    }
                }, new OperationTask.OperationListener() {
                    @Override
                    public void onResult(List<OperationItem> operationItems, int skipCount) {
                        // Runs when the whole batch ends. The waiting dialog always closes, but
                        // the playlist-change notice is sent only when skipCount is above 0.
                        dismissDialog();
                        if (skipCount > 0) {
                            if (AppConfig.DEBUG) {
                                Log.e("ActivityDeletedMusic", "onResult:" + skipCount);
                            }
                            AudioController.getInstance().notifyPlaylistChanged();
                        }
                    }
                });
    }

    private void showWaitingDialog() {
        ProgressDialogs.show(this, getString(R.string.common_waiting));
    }
}
