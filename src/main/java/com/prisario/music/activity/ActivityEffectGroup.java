/*
 * Shows the audio effect group screen: a toolbar above a vertical list whose adapter is built
 * around the header view from EffectGroupHeader. initView wires the toolbar, list, header and
 * adapter, then pushes the current equalizer effect through onEventReceived so the header and the
 * list selection start in sync, and registers the activity with AudioController; onDestroy
 * unregisters it. Each scroll of the list recomputes the toolbar background alpha from the layout
 * manager's offset. applyTheme maps tag strings on views to themed drawables and colors for the
 * header controls.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.EffectAdapter;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetLinearLayoutManager;

import app.ui.EffectGroupHeader;

import app.effect.EffectHolder;


import app.audio.controller.AudioController;
import app.player.control.EqualizerController;

import skin.SkinTheme;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityEffectGroup extends BaseActivity {
    private EffectGroupHeader presenter;
    private EffectAdapter adapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View toolbarParent;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    // Fades the toolbar background in over the first third of its height of scrolling.
    private void updateToolbarBackground() {
        // Before layout the parent height is 0, so the threshold is 0 and the background stays
        // fully transparent.
        int threshold = this.toolbarParent.getHeight() / 3;
        int scrollOffset;
        float alpha;
        // The scroll offset is read only when the threshold is positive, and with a null state;
        // the layoutManager field must be the one resetLayoutManager installed on the list.
        if (threshold > 0 && (scrollOffset = layoutManager.computeVerticalScrollOffset(null)) > 0) {
            // Example: a 168 px toolbar parent gives a threshold of 56; an offset of 28 gives
            // alpha 0.5, and any offset of 56 or more gives 1.
            alpha = scrollOffset > threshold ? 1.0f : (float) scrollOffset / threshold;
        } else {
            alpha = 0.0f;
        }
        // Alpha 0.5 becomes 127 after the int cast truncates 127.5.
        this.toolbarParent.setBackgroundColor(ColorUtils.setAlphaComponent(-14737633, (int) (255.0f * alpha)));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityEffectGroup.class));
    }

    @Override
    public void reloadData() {
        // Only the header's volume is refreshed here; the effect list itself is not rebuilt.
        this.presenter.refreshVolume();
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object arg, View view) {
        // Returns true when the tag was handled here, otherwise defers to the base class; each
        // branch casts the view to the type its tag implies, so a tag must sit on a view of that
        // type.
        if ("groupBoost".equals(arg)) {
            int width = DensityUtil.dp2px(this, 50.0f);
            int padding = DensityUtil.dp2px(this, 1.5f);
            // A selector of two 50 dp ovals with a 1.5 dp stroke; the second takes the theme key
            // color as its stroke.
            ViewUtil.setBackground(view, ColorUtil.createSelectorDrawable(DrawableUtil.createStrokeOval(width, padding, -1275068417, 452984831), DrawableUtil.createStrokeOval(width, padding, theme.getKey(), 452984831), null));
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1275068417, theme.getKey()));
            return true;
        } else if ("groupEffectText".equals(arg)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1275068417, theme.getKey()));
            return true;
        } else if ("groupSeek".equals(arg)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getKey());
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(-2130706433, theme.getKey(), 10));
            return true;
        } else if ("groupSelectBox".equals(arg)) {
            ImageViewCompat.setImageTintList((SelectBox) view, ColorUtil.createColorStateList(-1275068417, theme.getKey()));
            return true;
        } else if ("effectStroke".equals(arg)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtil.dp2px(this, 1.5f), theme.getKey());
            gradientDrawable.setCornerRadius((float) DensityUtil.dp2px(this, 10.0f));
            ViewUtil.setBackground(view, gradientDrawable);
            return true;
        } else {
            return super.applyTheme(theme, arg, view);
        }
    }

    /**
     * The old decoration is removed before the swap, but the field keeps its reference for
     * onConfigurationChanged.
     */
    public void resetLayoutManager() {
        if (recyclerView != null) {
            if (this.itemDecoration != null) {
                recyclerView.removeItemDecoration(this.itemDecoration);
            }
            // Orientation 1 is vertical; the field is updated too because updateToolbarBackground
            // reads its scroll offset.
            this.layoutManager = new OffsetLinearLayoutManager(this, 1, false);
            recyclerView.setLayoutManager((OffsetLinearLayoutManager) this.layoutManager);
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // Passes false for the light status bar flag whatever the theme.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Span count changes only if the list currently has a GridLayoutManager: 5 spans in
        // landscape, 3 otherwise; the decoration is removed and re-added so its offsets are laid
        // out again.
        if (this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if (!(this.itemDecoration == null)) {
                    recyclerView.removeItemDecoration(this.itemDecoration);
                    recyclerView.addItemDecoration(this.itemDecoration);
                }
                ((GridLayoutManager) layoutManager).setSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the addListener made at the end of initView.
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onEventReceived(Object arg) {
        super.onEventReceived(arg);
        // The adapter check covers events that arrive before initView has created it; the header
        // is bound before the selection is refreshed.
        if (arg instanceof EffectHolder && adapter != null) {
            presenter.bind((EffectHolder) arg);
            adapter.refreshSelection();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        this.toolbarParent = view.findViewById(R.id.toolbar_parent);
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEffectGroup.this.onBackPressed();
            }
        });
        this.recyclerView = view.findViewById(R.id.effect_group_recycle_view);
        // Must run before the scroll listener is added, since that listener reads the
        // layoutManager field.
        resetLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ActivityEffectGroup.this.updateToolbarBackground();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The header is created first because the adapter takes its view.
        presenter = new EffectGroupHeader(this, recyclerView);
        adapter = new EffectAdapter(getLayoutInflater(), presenter.getView());
        recyclerView.setAdapter(adapter);
        // Seeds the screen with the effect currently held by EqualizerController, going through
        // the same path as later events.
        onEventReceived(new EffectHolder(EqualizerController.getInstance().getAudioEffect()));
        AudioController.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }
}
