/*
 * Supplies the rows of the equalizer widget's list from the EqualizerController's effect manager.
 * onDataSetChanged takes a snapshot of the effect list, the index of the current effect and the
 * current theme's key, used as the highlight colour. getViewAt builds each row from that snapshot,
 * colours the current row and attaches a fill-in intent carrying the row position, which the
 * widget's click template completes. onCreate loads the snapshot once, so the first getCount
 * already sees the data.
 */
package com.prisario.music.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.player.control.EqualizerController;
import app.player.control.EffectManager;
import app.theme.ThemeManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

/**
 * The equalizer widget's list: one row per effect of the equalizer, the current one highlighted; a tap asks
 * MusicPlayService to choose that effect.
 */
public class WidgetEqualizerFactory implements RemoteViewsService.RemoteViewsFactory {
    /** The fill-in action of a row: choose the effect at the position in "music_action_data". */
    public static final String ACTION_SELECT_EFFECT = "equalizer_action_select_effect";

    private final Context context;
    /**
     * A fresh copy on each refresh, so changes to the manager's list leave the rows unchanged
     * until the next onDataSetChanged.
     */
    private List effects = new ArrayList();
    private int currentIndex;
    private int highlightColor;

    public WidgetEqualizerFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        EffectManager manager = EqualizerController.getInstance().getEffectManager();
        effects = new ArrayList(manager.getEffects());
        currentIndex = manager.indexOfCurrentEffect();
        // The theme's key is used directly as the ARGB text colour of the current row.
        highlightColor = ThemeManager.getInstance().getCurrentTheme().getKey();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(effects);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer_item);
        remoteViews.setTextViewText(R.id.widget_equalizer_item_title, ((Effect) effects.get(position)).getDisplayName(context));
        // Only the row at currentIndex takes the highlight colour; every other row is opaque
        // white.
        remoteViews.setTextColor(R.id.widget_equalizer_item_title, position == currentIndex ? highlightColor : 0xFFFFFFFF);
        Intent fillInIntent = new Intent(ACTION_SELECT_EFFECT);
        // The position indexes the snapshot, so it names the same effect only while the manager
        // keeps its order since the last refresh.
        fillInIntent.putExtra("music_action_data", position);
        remoteViews.setOnClickFillInIntent(R.id.widget_equalizer_item, fillInIntent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.widget_equalizer_item);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, which is what hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDestroy() {
    }
}
