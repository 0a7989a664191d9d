/*
 * Runs a duplicate-song scan through MusicSelectionViewModel and shows first its progress, then
 * the grouped results, where songs can be picked and deleted. initView wires the views, observes
 * the view model's scan state and selection LiveData, and starts the scan only if it has not
 * started yet. While the state reports loading, the flipper shows a progress circle, a percentage
 * and the current song title. Otherwise it shows the groups with a select-all bar and a delete
 * button. A MediaChangedEvent calls findDuplicates again, and pressing back during a scan asks for
 * confirmation first.
 */
package com.prisario.music.activity;

import dialog.DialogHelper;
import dialog.DialogUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import binding.DialogBinding;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.DuplicatedFinderAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.model.scan.MusicScanProgressView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareRatio;

import app.dialog2.CommonDialog;

import event.MediaChangedEvent;

import java.util.ArrayList;
import java.util.Set;

import math.MathUtil;

import skin.SkinTheme;

import app.color.ThemedDialogs;

import app.ui.EmptyViewModel;
import app.ui.MusicSelectionViewModel;

import util.ColorUtil;
import util.DrawableUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

public class ActivityDuplicatedFinder extends BaseActivity {
    private MusicSelectionViewModel viewModel;
    private DuplicatedFinderAdapter adapter;
    private EmptyViewModel emptyViewHelper;
    private RecyclerView recyclerView;
    private MusicScanProgressView progressView;
    private TextView currentMusicText;
    private TextView percentText;
    private ViewFlipper flipper;
    private TextView selectText;
    private View selectAllView;
    private View selectLayout;
    private View deleteView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityDuplicatedFinder.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duplicated_finder;
    }

    /**
     * The positive button dismisses the dialog before finishing the activity. The negative button
     * only closes the dialog, so the scan keeps running.
     */
    private void showExitDialog() {
        DialogUtil.AlertBuilder builder = ThemedDialogs.buildMusicDialog(this);
        builder.title = getString(R.string.exit);
        builder.message = getString(R.string.scan_interrupt);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.exit);
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            finish();
        };
        DialogUtil.show(this, builder);
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        // The tag strings come from the layout. Returning true tells the caller the view is
        // themed, and unmatched tags fall through to the base implementation.
        if ("MusicScanProgressView".equals(tag)) {
            ((MusicScanProgressView) view).setColor(theme.getKey());
            return true;
        }
        if ("buttonConfirm".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(Color.WHITE, 0x80ffffff));
            Drawable primary = DrawableUtil.createSelector(theme.getKey(), 0x33ffffff, 1000);
            Drawable unable = DrawableUtil.createRoundDrawable(1000, theme.isCustomizable() ? 0x26000000 : 0x33ffffff);
            // StateListDrawable uses the first state that matches, so the disabled entry is added
            // before the enabled one. setState picks the enabled look to start with.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.DISABLED_STATE, unable);
            stateListDrawable.addState(ColorUtil.ENABLED_STATE, primary);
            stateListDrawable.setState(ColorUtil.ENABLED_STATE);
            view.setBackground(stateListDrawable);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Despite its name, this only calls findDuplicates on the view model.
     */
    public void cancelScan() {
        viewModel.findDuplicates();
    }

    /** Songs deleted here (or elsewhere) leave their groups; a group of one song is no duplicate any more. */
    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof MediaChangedEvent) {
            cancelScan();
        }
    }

    @Override
    public void onBackPressed() {
        // getValue() can be null before the first state is posted, so a null state is treated as
        // "not loading" and back works normally.
        MusicSelectionViewModel.GroupState state = viewModel.getState().getValue();
        if (state != null && state.loading) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases dialog resources tied to this activity before the base class tears down.
        DialogHelper.release(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The ViewModel is scoped to this activity and survives configuration changes. The
        // isScanStarted check at the end therefore keeps a rotation from starting a second scan.
        viewModel = new ViewModelProvider(this).get(MusicSelectionViewModel.class);
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DuplicatedFinderAdapter(getLayoutInflater(), viewModel);
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(this.getString(R.string.music_empty));

        selectLayout = rootView.findViewById(R.id.duplicated_finder_select_layout);
        selectAllView = rootView.findViewById(R.id.duplicated_finder_select_all);
        selectAllView.setOnClickListener(v -> viewModel.toggleAutoSelect());
        selectText = rootView.findViewById(R.id.duplicated_finder_select_text);
        deleteView = rootView.findViewById(R.id.duplicated_finder_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently when nothing is selected. The selected set is copied into a new
                // list so the dialog gets a snapshot rather than the live set.
                Set<Music> selected = viewModel.getSelectedLiveData().getValue();
                if (selected == null || selected.isEmpty()) {
                    return;
                }
                CommonDialog.newInstance(1, new DialogBinding().setMusics(new ArrayList<>(selected))).show(getSupportFragmentManager(), null);
            }
        });

        flipper = rootView.findViewById(R.id.duplicated_finder_flipper);
        currentMusicText = rootView.findViewById(R.id.duplicated_finder_text);
        percentText = rootView.findViewById(R.id.duplicated_finder_percent);
        progressView = rootView.findViewById(R.id.duplicated_finder_progress);
        if (progressView.getParent() instanceof SquareFrameLayout) {
            SquareFrameLayout squareFrameLayout = (SquareFrameLayout) progressView.getParent();
            // Shrink the progress circle gradually on wider screens
            int screenWidth = ScreenUtil.getScreenWidth(this);
            float size = 1.0f;
            // At widths up to 320 the ratio stays 1.0, and above 600 it is 0.6. Taking lerp and
            // inverseLerp in their usual sense, a width of 460 gives t = 0.5, then size = 1 - 0.5
            // = 0.5, then lerp(0.6, 1.0, 1 - 0.25) = 0.9. The squared term makes the shrink gentle
            // near 320.
            if (screenWidth > 320) {
                if (screenWidth > 600) {
                    size = 0.6f;
                } else {
                    size = 1 - MathUtil.inverseLerp(320, 600, screenWidth);
                    size = MathUtil.lerp(0.6f, 1.0f, 1 - size * size);
                }
            }
            squareFrameLayout.setSquare(new SquareRatio(size));
        }

        viewModel.getState().observe(this, state -> {
            if (state.loading) {
                // Child 0 is the scan progress and child 1 is the result list. The index is
                // compared first so that frequent progress updates do not switch the flipper
                // again.
                if (flipper.getDisplayedChild() != 0) {
                    flipper.setDisplayedChild(0);
                }
                progressView.start();
                // The index < total guard skips the text when total is 0 for a non-negative index,
                // which avoids a division by zero. For example, index 4 of 10 gives (5 / 10 * 100)
                // = 50%, and the last index, 9, gives 100%. The cast truncates, so 1 of 3 shows
                // 33%.
                if (state.index < state.total) {
                    percentText.setText((int) (1f * (state.index + 1) / state.total * 100) + "%");
                }
                if (state.music != null) {
                    currentMusicText.setText(state.music.getTitle());
                }
            } else {
                if (flipper.getDisplayedChild() != 1) {
                    flipper.setDisplayedChild(1);
                }
                progressView.stop();
                adapter.setData(state.groups);
                // With no groups, the empty view replaces the list, and the select and delete
                // controls are hidden.
                if (adapter.getItemCount() == 0) {
                    emptyViewHelper.showEmpty();
                    selectLayout.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                } else {
                    emptyViewHelper.hide();
                    selectLayout.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each selection change refreshes the counter text, the select-all state and the adapter's
        // check marks. It also enables delete only when at least one song is selected.
        viewModel.getSelectedLiveData().observe(this, musics -> {
            int size = musics.size();
            selectText.setText(getString(R.string.duplicated_finder_select_all, size));
            selectAllView.setSelected(viewModel.isAllSelectedFlag());
            adapter.refreshState();
            deleteView.setEnabled(size > 0);
        });
        if (!viewModel.isScanStarted()) {
            viewModel.startScan();
        }
    }
}
