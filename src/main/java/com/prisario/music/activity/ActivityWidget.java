/*
 * Lists all available home-screen widget types and asks the launcher to add the one the user taps.
 * AppWidgetAddHelper is registered when the view is built and unregistered on destroy. Each click
 * passes the type's widget class to the helper.
 */
package com.prisario.music.activity;

import app.color.ToolbarUtils;
import app.widget.WidgetRegistry;
import app.widget.WidgetType;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.BaseInflaterAdapter;
import com.prisario.music.adapter.WidgetAdapter;
import com.prisario.music.model.player.widget.ui.AppWidgetAddHelper;

import com.prisario.music.view.SpaceItemDecoration;

import listener.ColorPickListener;

import util.DensityUtil;
import util.StatusBarUtil;

import v5.ListItemSize;

public class ActivityWidget extends BaseActivity {

    private AppWidgetAddHelper widgetHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView created the helper.
        if (widgetHelper != null) widgetHelper.unregister();
    }

    private final ColorPickListener itemClickListener = new ColorPickListener() {
        public void onWidgetClick(WidgetType o, View view, int pos) {
            // The adapter's items are WidgetType values, so the cast in onItemClick holds for this
            // list.
            widgetHelper.requestAddWidget(o.getWidgetClass());
        }

        @Override
        public void onItemClick(Object o, View view, int pos) {
            onWidgetClick((WidgetType) o, view, pos);
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The settings menu is inflated only when ListItemSize.enabled is set.
        if (ListItemSize.enabled) {
            toolbar.inflateMenu(R.menu.menu_activity_setting);
        }
        ToolbarUtils.autoSizeTitle(toolbar);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // An 8 dp gap separates the widget cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8.0f)));
        BaseInflaterAdapter adapter = new WidgetAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        adapter.setItems(WidgetRegistry.getAllWidgetTypes());
        adapter.setOnItemClickListener(itemClickListener);
        widgetHelper = new AppWidgetAddHelper(this);
        // Registration happens after the adapter is set up, so clicks have a live helper to send
        // requests to.
        widgetHelper.register();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }
}
