/*
 * Contract for a widget style: its key and name, layout and size hints, which optional parts it
 * shows, and builders that return RemoteViews for each part or for the whole default view.
 */
package app.widget;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import app.playmode.PlayMode;

import com.prisario.music.entity.Music;

/**
 * 部件样式
 */
public interface WidgetStyle {
    /**
     * Layout resource id; BaseWidgetStyle inflates every RemoteViews it builds from it.
     */
    int getVariant();

    int getRowCount();

    int getSizeLevel();

    int getLayoutType();

    String getKey();

    String getName();

    boolean showsAlbumArt();

    boolean showsQueue();

    RemoteViews buildMetadataView(WidgetState widgetState, Music music);

    RemoteViews buildAlbumView(WidgetState widgetState, Bitmap bitmap);

    RemoteViews buildPlayPauseView(WidgetState widgetState, boolean playing);

    RemoteViews buildProgressView(WidgetState widgetState, int progress, int max);

    RemoteViews buildModeView(WidgetState widgetState, PlayMode playMode);

    RemoteViews buildQueueInfoView(WidgetState widgetState, int index, int count);

    RemoteViews buildDefaultView(WidgetState widgetState);

    WidgetBackground getThemeState();

    WidgetBackground getDisplayState();

    int getTextColor(int resId, boolean dark);
}
