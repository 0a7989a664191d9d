/*
 * Supplies the rows of the widget's queue list. The service hands the launcher a factory, which
 * snapshots the queue, the current position and the row colours in onDataSetChanged, then builds
 * one row per position in getViewAt from that snapshot. onCreate runs onDataSetChanged first, so
 * the fields are filled before any row is requested. Each row's fill-in intent carries the action
 * and position extra that WidgetClickEventReceiver reads to change tracks.
 */
package com.prisario.music.model.player.widget;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.entity.Music;

import app.widget.WidgetState;
import app.widget.WidgetStyle;

import java.util.List;

import app.theme.ThemeManager;

import util.AppConfig;
import util.CollectionUtils;

public class WidgetQueueService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetQueueFactory(getPackageName());
    }

    public static class WidgetQueueFactory implements RemoteViewsService.RemoteViewsFactory {
        private final String packageName;
        /**
         * Snapshot of the queue taken in onDataSetChanged; rows read only this copy until the next
         * refresh.
         */
        private List songs;
        /**
         * Queue index drawn with highlightColor; compared against the row position in getViewAt.
         */
        private int currentPosition;
        /**
         * Taken from the current theme's key and used directly as a colour int.
         */
        private int highlightColor;
        private int titleColor;
        private int artistColor;
        private int dividerColor;

        public WidgetQueueFactory(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(songs);
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(packageName, R.layout.widget_queue_item);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so with stable ids an id follows the slot, not the song in
            // it.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.widget_queue_item);
            // Only the current row switches its number, title and artist to the highlight colour,
            // while the divider always keeps dividerColor.
            boolean isCurrent = position == currentPosition;
            remoteViews.setInt(R.id.widget_queue_item_divider, "setBackgroundColor", dividerColor);
            remoteViews.setInt(R.id.widget_queue_item_position, "setTextColor", isCurrent ? highlightColor : titleColor);
            remoteViews.setInt(R.id.widget_queue_item_title, "setTextColor", isCurrent ? highlightColor : titleColor);
            remoteViews.setInt(R.id.widget_queue_item_artist, "setTextColor", isCurrent ? highlightColor : artistColor);
            // Shown 1-based: position 0 displays "1".
            remoteViews.setTextViewText(R.id.widget_queue_item_position, Integer.toString(position + 1));
            // Any exception while reading the entry, such as a position past the end of a shorter
            // snapshot, leaves the row showing "unknown" instead of failing the whole list.
            try {
                Music music = (Music) songs.get(position);
                remoteViews.setTextViewText(R.id.widget_queue_item_title, music.getTitle());
                remoteViews.setTextViewText(R.id.widget_queue_item_artist, music.getArtist());
            } catch (Exception e) {
                remoteViews.setTextViewText(R.id.widget_queue_item_title, "unknown");
                remoteViews.setTextViewText(R.id.widget_queue_item_artist, "unknown");
            }

            // Clicking an item asks the receiver to switch to this queue position
            Intent fillInIntent = new Intent("music_action_change_music2");
            fillInIntent.putExtra("music_action_data", position);
            fillInIntent.setFlags(32);
            remoteViews.setOnClickFillInIntent(R.id.widget_queue_item, fillInIntent);
            return remoteViews;
        }

        @Override
        public void onCreate() {
            if (AppConfig.DEBUG) {
                Log.e("WidgetRemoteFactory", "onCreate :");
            }
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            if (AppConfig.DEBUG) {
                Log.e("WidgetRemoteFactory", "onDataSetChanged :");
            }
            // Refreshes every field that getViewAt reads, so a change in queue, position, theme or
            // widget style appears only after this runs.
            songs = AudioController.getInstance().getQueueCopy(true);
            currentPosition = AudioController.getInstance().getQueuePosition();
            highlightColor = ThemeManager.getInstance().getCurrentTheme().getKey();
            // The colours come from the style stored for the widget state named "List".
            WidgetState widgetState = AudioController.getInstance().getRemoteControl().getWidgetState("List");
            // This background flag is passed to each colour lookup below and selects the variant
            // returned for each view id.
            boolean darkStatusBar = widgetState.getStyle().getThemeState().isSpecialBackground();
            WidgetStyle widgetStyle = widgetState.getStyle();
            if (AppConfig.DEBUG) {
                Log.e("WidgetRemoteFactory", "onDataSetChanged :" + widgetStyle);
            }
            titleColor = widgetStyle.getTextColor(R.id.widget_queue_item_title, darkStatusBar);
            artistColor = widgetStyle.getTextColor(R.id.widget_queue_item_artist, darkStatusBar);
            // The divider colour is obtained through the same text-colour lookup, keyed by the
            // divider's id.
            dividerColor = widgetStyle.getTextColor(R.id.widget_queue_item_divider, darkStatusBar);
        }

        @Override
        public void onDestroy() {
        }
    }
}
