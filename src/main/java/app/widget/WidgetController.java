/*
 * Keeps one WidgetState per home-screen widget type and pushes player state into those widgets
 * through AppWidgetManager. The constructor builds each state from saved preferences. The on* and
 * set* callbacks store the new music, play mode, progress, queue position or dark flag in fields,
 * then send only the views that changed. A state whose enabled flag is still set is rebuilt in
 * full by updateWidget, which clears the flag, so later changes reach it as partial updates built
 * by its WidgetStyle. Album art loads asynchronously through Glide, and updateCover ignores a
 * cover whose music is no longer current.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.bumptech.glide.Glide;
import com.prisario.music.entity.Music;

import app.widget2.StyleFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import util.AppConfig;
import util.CollectionUtils;
import util.DimenUtil;
import util.IntParser;
import cover.CoverUri;
import app.playmode.PlayMode;
import app.color.MusicPreferences;

public class WidgetController
{
    private final Context context;
    /**
     * This holds one WidgetState for each key of WidgetType.getTypeKeys, in that order.
     * getWidgetState depends on every key being present here.
     */
    private final List widgetStates;
    private PlayMode theme;
    private Music music;
    /**
     * Holds the last progress value pushed to the widgets. onProgressChanged compares new values
     * against it to skip small moves.
     */
    private int progress;
    private boolean darkMode;

    private final int cornerRadius;

    /**
     * A value of -1 means no position has been reported yet. updateWidget fills it from
     * AudioController the first time a queue-showing style is rebuilt.
     */
    private int playingIndex = -1;
    private int playingOffset = 0;
    private final AppWidgetManager appWidgetManager;
    /**
     * This is the locale the widgets were last rendered in. onConfigurationChanged compares
     * against it so that a full redraw happens only when the language actually changes.
     */
    private Locale locale;

    public WidgetController(Context context, PlayMode playMode)
    {
        this.context = context;
        this.theme = playMode;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        this.locale = Locale.getDefault();
        // Starting from a default Music lets onMusicChanged compare against a non-null old value
        // on its first call.
        music = Music.createDefault();
        cornerRadius = DimenUtil.getPixelSize(context, R.dimen.widget_image_corner_size);
        String[] types = WidgetType.getTypeKeys();
        widgetStates = new ArrayList<>(types.length);
        // Each state starts with enabled set and no widget ids, so its first update is a full
        // rebuild that also queries the ids.
        for (String widgetType : types)
            widgetStates.add(generateWidgetState(widgetType));
    }

    /**
     * This is a full rebuild. It replaces the whole view with the default layout, then layers
     * metadata, queue info, mode, play/pause, progress and cover on top as partial updates. The
     * base view must come first because the partial updates only patch it.
     */
    private void updateWidget(WidgetState info)
    {

        // Ids are queried lazily, only when no caller has set them yet.
        if (info.getAppWidgetIds() == null)
        {
            info.setAppWidgetIds(getAppWidgetIds(info.getClassify()));
        }
        // Clearing enabled here means later callbacks send partial updates to this state instead
        // of rebuilding it. lastUpdate is stamped even when no widgets are placed, which
        // refreshStaleWidgets reads.
        info.setEnabled(false);
        info.setLastUpdate(SystemClock.elapsedRealtime());
        if (info.getAppWidgetIds().length == 0)
        {
            return;
        }
        WidgetStyle widgetStyle = info.getStyle();
        if(AppConfig.DEBUG)
            Log.e("AppWidgetsHelper", "fullUpdateWidget classify:" + info.getClassify() + " style:" + widgetStyle);
        RemoteViews updateView = widgetStyle.buildDefaultView(info);
        appWidgetManager.updateAppWidget(info.getAppWidgetIds(), updateView);
        updateView = widgetStyle.buildMetadataView(info, music);
        appWidgetManager.partiallyUpdateAppWidget(info.getAppWidgetIds(), updateView);
        // The index is clamped to 0 because playingIndex may still be -1 at this point; the lookup
        // below runs after this view is built.
        updateView = widgetStyle.buildQueueInfoView(info, Math.max(playingIndex, 0), playingOffset);
        if (updateView != null)
            appWidgetManager.partiallyUpdateAppWidget(info.getAppWidgetIds(), updateView);
        updateView = widgetStyle.buildModeView(info, theme);
        if (updateView != null)
            appWidgetManager.partiallyUpdateAppWidget(info.getAppWidgetIds(), updateView);
        updateView = widgetStyle.buildPlayPauseView(info, darkMode);
        if (updateView != null)
            appWidgetManager.partiallyUpdateAppWidget(info.getAppWidgetIds(), updateView);
        updateView = widgetStyle.buildProgressView(info, progress, music.getTrackNumber());
        if (updateView != null)
            appWidgetManager.partiallyUpdateAppWidget(info.getAppWidgetIds(), updateView);
        // The queue list is refreshed by notifying its data change rather than by rebuilding
        // views.
        if (widgetStyle.showsQueue())
        {
            // 动态修复queue的position
            if (playingIndex == -1)
            {
                playingIndex = AudioController.getInstance().getQueuePosition();
            }
            appWidgetManager.notifyAppWidgetViewDataChanged(info.getAppWidgetIds(), R.id.widget_queue);
        }
        // No cover is requested for an invalid music, so the default layout's art is kept.
        if (widgetStyle.showsAlbumArt() && music.isValid())
        {
            loadCover(info, music);
        }
    }

    private void loadCover(WidgetState info, Music music)
    {
        WidgetStyle style = info.getStyle();
        int color = WidgetRegistry.getTextColor(style.getLayoutType());
        // The placeholder is the layout type's text color, so a color fills the frame while the
        // bitmap loads. The blur transform takes the style's size level and the corner radius in
        // pixels read in the constructor.
        Glide.with(context).asBitmap().load(CoverUri.fromMusic(music))
                .dontAnimate()
                .transform(new WidgetBlurTransformation(style.getSizeLevel(), cornerRadius))
                .placeholder(color)
                .into(new AlbumArtTarget(info, this.music));
    }

    /**
     * This runs when the track or cover identity changes. It only considers styles that show album
     * art. A state still awaiting a rebuild is updated in full, and the others get a new cover
     * load, or a cleared cover via updateCover with a null bitmap when the music is invalid.
     */
    private void refreshForMusic(Music music)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (!widgetState.getStyle().showsAlbumArt())
            {
                continue;
            }
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                if (music.isValid())
                    loadCover(widgetState, music);
                else
                    updateCover(widgetState, music, null);
            }
        }
    }

    /**
     * The update* helpers below share one pattern: a state still marked enabled gets a full
     * updateWidget, and one already rebuilt that has placed widgets gets only the single partial
     * view for what changed. A style can return null for a view it does not show, and that view is
     * skipped.
     */
    private void updateMusicViews(Music music)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                RemoteViews view = widgetState.getStyle().buildMetadataView(widgetState, music);
                if (view != null)
                    appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), view);
            }
        }
    }

    private void updateThemeViews(PlayMode theme)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                RemoteViews view = widgetState.getStyle().buildModeView(widgetState, theme);
                if (view != null)
                    appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), view);
            }
        }
    }

    private void updateProgressViews(int progress, int total)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                RemoteViews view = widgetState.getStyle().buildProgressView(widgetState, progress, total);
                if (view != null)
                    appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), view);
            }
        }
    }

    /**
     * textChange decides whether a state still awaiting its first rebuild is rebuilt here.
     * onPlaybackChanged passes false, so only already-rebuilt queue widgets are told to reload
     * their list.
     */
    private void updateQueueViews(boolean textChange)
    {
        if(AppConfig.DEBUG)
            Log.e("AppWidgetsHelper", "updateWidgetMusicQueue 1:"+textChange);
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if(AppConfig.DEBUG)
                Log.e("AppWidgetsHelper", "updateWidgetMusicQueue 2:"+textChange);

            if (!widgetState.getStyle().showsQueue())
            {
                continue;
            }
            if(AppConfig.DEBUG)
                Log.e("AppWidgetsHelper", "updateWidgetMusicQueue 3:"+textChange);
            if (widgetState.isEnabled())
            {
                if (textChange)
                    updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                if(AppConfig.DEBUG)
                    Log.e("AppWidgetsHelper", "updateWidgetMusicQueue 4:"+textChange);
                appWidgetManager.notifyAppWidgetViewDataChanged(widgetState.getAppWidgetIds(), R.id.widget_queue);
            }
        }
    }

    /**
     * playingIndex and playingOffset are passed as given, so -1 is not clamped here as it is in
     * updateWidget.
     */
    private void updatePlaybackViews(int playingIndex, int playingOffset)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                RemoteViews view = widgetState.getStyle().buildQueueInfoView(widgetState, playingIndex, playingOffset);
                if (view != null)
                    appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), view);
            }
        }
    }

    private void updateDarkModeViews(boolean darkMode)
    {
        for (WidgetState widgetState : (List<WidgetState>) widgetStates)
        {
            if (widgetState.isEnabled())
            {
                updateWidget(widgetState);
            }
            else if (widgetState.getAppWidgetIds().length > 0)
            {
                RemoteViews view = widgetState.getStyle().buildPlayPauseView(widgetState, darkMode);
                if (view != null)
                    appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), view);
            }
        }
    }

    /**
     * Returns an empty array instead of null, so callers can test length directly.
     */
    public int[] getAppWidgetIds(String classify)
    {
        int[] ids = appWidgetManager.getAppWidgetIds(WidgetRegistry.getComponentByKey(context, classify));
        return ids == null ? new int[0] : ids;
    }

    /**
     * Picks the style from preferences in priority order: a saved style name first, then a saved
     * style index (-1 meaning none), then the type's default layout. With no preferences, for
     * example, "4*1" resolves to "4x1_1".
     */
    public WidgetState generateWidgetState(String classify)
    {
        String widgetStyle = MusicPreferences.getInstance().getString(classify + "_style_name", null);
        WidgetStyle style;
        if (widgetStyle != null)
            style = StyleFactory.getStyleByName(context, widgetStyle);
        else
        {
            int widgetStyleIndex = MusicPreferences.getInstance().getInt(classify + "_style_index", -1);
            if (widgetStyleIndex != -1)
                style = StyleFactory.getStyleByIndex(context, classify, widgetStyleIndex);
            else
            {
                String layout = WidgetRegistry.getDefaultLayout(classify);
                style = StyleFactory.getStyleByName(context, layout);
            }
        }
        // Each saved background field falls back to the style's display state. The merged values
        // are then copied into the style's theme state, which updateWidgetTheme reads back when
        // saving.
        WidgetBackground themeState = style.getDisplayState();
        int bgStyle = MusicPreferences.getInstance().getInt(classify + "_bg_style", themeState.getStyle());
        int bgIndex = MusicPreferences.getInstance().getInt(classify + "_bg_res_index", themeState.getIndex());
        float bgAlpha = MusicPreferences.getInstance().getFloat(classify + "_bg_alpha", themeState.getAlpha());
        style.getThemeState().copyFrom(WidgetBackground.create(bgStyle, bgIndex, bgAlpha));
        WidgetState info = new WidgetState(classify);
        info.setStyle(style);
        if(AppConfig.DEBUG)
            Log.e("AppWidgetsHelper", "generateWidgetTheme classify:" + classify + " widgetStyle:" + info.getStyle().getKey());
        return info;
    }

    public WidgetState getWidgetState(String classify)
    {
        // Throws NullPointerException for a classify that has no state, meaning any key not
        // returned by WidgetType.getTypeKeys.
        return (WidgetState) Objects.requireNonNull(CollectionUtils.find(widgetStates, it -> classify.equals(((WidgetState) it).getClassify())));
    }

    /**
     * 60 秒之前的widget都要刷新下
     */
    public void refreshStaleWidgets()
    {
        long currentTime = SystemClock.elapsedRealtime();
        for (String classify : WidgetType.getTypeKeys())
        {
            WidgetState info = getWidgetState(classify);
            // lastUpdate starts at 0 and elapsedRealtime counts from boot, so any state never
            // updated is stale once the device has been up longer than 60000 ms. A state with no
            // placed widgets is not updated and is checked again on every call.
            if (currentTime - info.getLastUpdate() > 60000L)
            {
                int[] widgetIds = getAppWidgetIds(classify);
                info.setAppWidgetIds(widgetIds);
                if (widgetIds.length > 0)
                    updateWidget(info);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only a real change of a non-null locale triggers a redraw, and it rebuilds every type
        // that has widgets placed.
        if (newConfig != null && newConfig.locale != null && !newConfig.locale.equals(locale))
        {
            locale = newConfig.locale;
            for (WidgetState info : (List<WidgetState>) widgetStates)
            {
                int[] widgetIds = getAppWidgetIds(info.getClassify());
                info.setAppWidgetIds(widgetIds);
                if (widgetIds.length > 0)
                    updateWidget(info);
            }
        }
    }

    /**
     * Compares the stored copy with the new track in three independent groups. Title, artist and
     * active flag drive the metadata views; id, album id and cover path drive the cover; track
     * number drives the progress views.
     */
    public void onMusicChanged(Music music)
    {
        boolean isMetadataChanged = false;
        boolean iconChanged = false;
        boolean progressChanged = false;

        // 音乐名字
        Music oldMusic = this.music;
        // A copy is stored so that later changes to the caller's object cannot hide a difference
        // from the next comparison.
        this.music = music.copy();
        isMetadataChanged |= !IntParser.isEqual(this.music.getTitle(), oldMusic.getTitle());
        isMetadataChanged |= !IntParser.isEqual(this.music.getArtist(), oldMusic.getArtist());
        isMetadataChanged |= this.music.isActive() != oldMusic.isActive();
        if (isMetadataChanged)
        {
            updateMusicViews(this.music);
        }
        // 专辑封面

        iconChanged |= this.music.getId() != oldMusic.getId() ||
                this.music.getAlbumId() != oldMusic.getAlbumId()
                || !IntParser.isEqual(this.music.getCoverPath(), oldMusic.getCoverPath());
        // A cover reload happens only on an id, album or cover-path change, not on a title or
        // artist change.
        if (iconChanged)
        {
            refreshForMusic(this.music);
        }
        progressChanged |= this.music.getTrackNumber() != oldMusic.getTrackNumber();
        if (progressChanged)
        {
            // This reuses the stored progress and passes the track number as the total.
            updateProgressViews(progress, this.music.getTrackNumber());
        }
    }

    public void onThemeChanged(PlayMode theme)
    {
        if (this.theme == theme)
        {
            return;
        }
        this.theme = theme;
        updateThemeViews(theme);
    }

    public void onProgressChanged(int progress, int total)
    {
        // The absolute difference catches both forward and backward jumps. For example, with 1000
        // stored, 1400 is ignored while 1600 or 400 is stored and pushed. Ignored values are not
        // stored, so slow drift is pushed once it passes the threshold.
        if (Math.abs(progress - this.progress) > 500)
        {
            this.progress = progress;
            updateProgressViews(progress, total);
        }

    }

    /**
     * 刷新音乐队列
     */
    public void onPlaybackChanged(int index, int offset, boolean playing)
    {
        // The changes are computed before the fields are overwritten.
        boolean positionChanged = playingIndex != index;
        boolean offsetChanged = playingOffset != offset;
        playingIndex = index;
        playingOffset = offset;
        if (positionChanged || offsetChanged)
            updatePlaybackViews(index, offset);
        // The queue list is reloaded when the position moves, or on every call while playing even
        // if nothing moved.
        if (positionChanged || playing)
            updateQueueViews(false);
    }

    public void setDarkMode(boolean darkMode)
    {
        if (this.darkMode == darkMode)
        {
            return;
        }
        this.darkMode = darkMode;
        updateDarkModeViews(darkMode);
    }

    /**
     * 刷新appWidgetIds {{@link  WidgetState#getAppWidgetIds()}}
     */
    public void refreshWidget(String classify)
    {
        // This only updates the stored ids and redraws nothing.
        WidgetState widgetState = getWidgetState(classify);
        int[] widgetIds = getAppWidgetIds(classify);
        widgetState.setAppWidgetIds(widgetIds);
    }

    /**
     * 刷新的时候调用。如果appWidgetIds 有变化的话，直接调用{@link #updateWidget(WidgetState)}来全量更新
     */
    public void onWidgetUpdate(String classify)
    {
        if (AppConfig.DEBUG)
            Log.e("AppWidgetsHelper", "onWidgetUpdate widgetClassify:" + classify);
        WidgetState state = getWidgetState(classify);
        int[] previousIds = state.getAppWidgetIds();
        int[] currentIds = getAppWidgetIds(classify);
        state.setAppWidgetIds(currentIds);
        // The view is redrawn only when widgets exist and the ids differ. On the first call the
        // previous ids are null, so any placed widget triggers a full update.
        if (currentIds.length > 0 && !Arrays.equals(currentIds, previousIds))
            updateWidget(state);
    }

    /**
     * 更新widget 的主题， 保存，刷新实例
     */
    public void updateWidgetTheme(WidgetState widgetState)
    {
        // Saves the background style, index, alpha and style name, and removes the style index
        // key, so generateWidgetState later finds the name first.
        Map updateMap = new HashMap();
        String classify = widgetState.getClassify();
        WidgetBackground themeState = widgetState.getStyle().getThemeState();
        updateMap.put(classify + "_bg_style", themeState.getStyle());
        updateMap.put(classify + "_bg_res_index", themeState.getIndex());
        updateMap.put(classify + "_bg_alpha", themeState.getAlpha());
        updateMap.put(classify + "_style_name", widgetState.getStyle().getKey());
        MusicPreferences.getInstance().removeAndPut(updateMap, classify + "_style_index");
        WidgetState info = getWidgetState(classify);
        // Copies style, ids and last-update time into the registered state, which may be a
        // different object from the argument, and then rebuilds it in full.
        info.copyFrom(widgetState);
        if (AppConfig.DEBUG)
            Log.e("AppWidgetsHelper", "updateAppWidgetTheme classify:" + info.getClassify() + " style:" + info.getStyle());
        updateWidget(info);
    }

    public void updateCover(WidgetState widgetState, Music music, Bitmap cover)
    {
        // A cover that arrives after the track has changed is dropped.
        if (!this.music.equals(music))
            return;

        // A state awaiting a full rebuild is skipped, because updateWidget requests its cover
        // itself.
        if (widgetState.isEnabled())
            return;
        if (widgetState.getAppWidgetIds().length > 0)
        {
            RemoteViews albumView = widgetState.getStyle().buildAlbumView(widgetState, cover);
            if (albumView != null)
                appWidgetManager.partiallyUpdateAppWidget(widgetState.getAppWidgetIds(), albumView);
        }
    }

}
