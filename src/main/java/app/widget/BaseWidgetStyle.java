/*
 * Builds the RemoteViews for a widget style from the bit set that getFeatureFlags returns, where
 * each bit enables one part: 1 album art, 2 title, 4 artist, 8 title and artist on one line, 16
 * favorite, 32 previous, 64 next, 128 play/pause, 256 mode, 512 progress, 1024 settings, 2048
 * queue list, 4096 background image, 8192 visualizer, 16384 queue position. buildDefaultView sets
 * colors and click targets, and each other build method returns a fresh RemoteViews holding one
 * part, or null when that part's bit is off. getVariant supplies the layout and getKey the
 * identity used by equals and hashCode.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import app.color.AppActions;
import math.MathUtil;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import util.BitUtil;
import util.BundleUtil;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.model.player.widget.WidgetQueueService;

/**
 * 通用小部件样式基类
 */
public abstract class BaseWidgetStyle implements WidgetStyle {
    protected final Context context;
    /**
     * Created once per style and returned by getThemeState on every call; bindThemeColors reads
     * the one on the widget state's style, not necessarily this one.
     */
    private final WidgetBackground themeState;

    protected BaseWidgetStyle(Context context) {
        this.context = context;
        this.themeState = new WidgetBackground();
    }

    /**
     * Maps an index from PlayModes.getModeIndex to an icon: 0 single, 2 loop, 3 random, and 1 or
     * any other value the order icon.
     */
    protected int getModeIconRes(int mode) {
        switch (mode) {
            case 0:
                return R.drawable.widget_ic_mode_single;
            case 1:
                break;
            case 2:
                return R.drawable.widget_ic_mode_loop;
            case 3:
                return R.drawable.widget_ic_mode_random;
            default:
                return R.drawable.widget_ic_mode_order;
        }
        return R.drawable.widget_ic_mode_order;
    }

    /**
     * Returns ARGB colors: black when dark is true, white otherwise, with the artist and
     * queue-info views at a lower alpha than the rest. For example, the artist with dark true gets
     * 0x8A000000, black at alpha 138 of 255, while the title gets 0xDE000000, alpha 222. Every
     * other view id, including buttons, the favorite icon and the visualizer, takes the title
     * colors.
     */
    @Override
    public int getTextColor(int viewId, boolean dark) {
        if (viewId == R.id.widget_artist || viewId == R.id.widget_queue_info) {
            if (dark) {
                return -1979711488; // 0x8A000000
            }
            return -1275068417;  // 0xB3FFFFFF
        }
        if (dark) {
            return -570425344; // 0xDE000000
        }
        // -1 is 0xFFFFFFFF, opaque white.
        return -1;
    }

    /**
     * The background image always opens the activity from AppActions.createHomeIntent, and the
     * album image does the same when bit 1 is set. Each enabled button sends a broadcast with its
     * own action string to WidgetClickEventReceiver. The settings button opens the config screen
     * for the widget state's classify.
     */
    protected void bindClickActions(RemoteViews remoteViews, WidgetState widgetState) {
        int featureFlags = getFeatureFlags();
        // 设置根布局的点击，打开主页
        remoteViews.setOnClickPendingIntent(R.id.widget_background_image, createActivityIntent(context));
        if (BitUtil.hasFlag(featureFlags, 1)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_album_image, createActivityIntent(context));
        }
        if (BitUtil.hasFlag(featureFlags, 16)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_flipper_favorite,
                    createBroadcastIntent(context, "opraton_action_change_favourite")
            );
        }
        if (BitUtil.hasFlag(featureFlags, 32)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_previous,
                    createBroadcastIntent(context, "music_action_previous")
            );
        }
        if (BitUtil.hasFlag(featureFlags, 64)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_next,
                    createBroadcastIntent(context, "music_action_next")
            );
        }
        if (BitUtil.hasFlag(featureFlags, 128)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_flipper_play_pause,
                    createBroadcastIntent(context, "music_action_play_pause")
            );
        }
        if (BitUtil.hasFlag(featureFlags, 256)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_mode,
                    createBroadcastIntent(context, "opraton_action_change_mode")
            );
        }
        if (BitUtil.hasFlag(featureFlags, 1024)) {
            remoteViews.setOnClickPendingIntent(R.id.widget_setting,
                    createConfigIntent(context, widgetState.getClassify())
            );
        }
        // The queue is a collection view: WidgetQueueService supplies its rows for the given
        // widget ids, widget_queue_empty shows when there are no rows, and row clicks go through
        // the shared template intent.
        if (BitUtil.hasFlag(featureFlags, 2048)) {
            remoteViews.setRemoteAdapter(R.id.widget_queue,
                    createQueueServiceIntent(context, widgetState.getAppWidgetIds())
            );
            remoteViews.setEmptyView(R.id.widget_queue, R.id.widget_queue_empty);
            remoteViews.setPendingIntentTemplate(R.id.widget_queue, createQueueClickIntent(context));
        }
    }

    /**
     * The settings button has its own background drawable and every other button shares one; each
     * has a black variant that is used when dark is true.
     */
    protected int getButtonBackgroundRes(int viewId, boolean dark) {
        if (viewId == R.id.widget_setting) {
            if (dark) {
                return R.drawable.widget_click_bg_setting_black;
            }
            return R.drawable.widget_click_bg_setting;
        }
        if (dark) {
            return R.drawable.widget_click_bg_btn_black;
        }
        return R.drawable.widget_click_bg_btn;
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    @Override
    public int getSizeLevel() {
        return 1;
    }

    /**
     * The default is 4096 + 1024 + 128 + 64 + 32 = 5344: background, settings, play/pause, next
     * and previous, with no album art, text, queue or progress. Every flag check in this class
     * reads this method, so an override changes all of them.
     */
    public int getFeatureFlags() {
        return 5344;
    }

    @Override
    public boolean showsQueue() {
        return BitUtil.hasFlag(getFeatureFlags(), 2048);
    }

    @Override
    public boolean showsAlbumArt() {
        return BitUtil.hasFlag(getFeatureFlags(), 1);
    }

    /**
     * When bit 8 is set, title and artist go into one "title - artist" string, and bits 2 and 4
     * are ignored. The favorite flipper shows child 1 when the track's isActive is true and child
     * 0 otherwise.
     */
    @Override
    public RemoteViews buildMetadataView(WidgetState widgetState, Music music) {
        RemoteViews remoteViews = createRemoteViews(widgetState);
        int featureFlags = getFeatureFlags();
        if (BitUtil.hasFlag(featureFlags, 8)) {
            remoteViews.setTextViewText(R.id.widget_title, music.getTitle() + " - " + music.getArtist());
        } else {
            if (BitUtil.hasFlag(featureFlags, 2)) {
                remoteViews.setTextViewText(R.id.widget_title, music.getTitle());
            }
            if (BitUtil.hasFlag(featureFlags, 4)) {
                remoteViews.setTextViewText(R.id.widget_artist, music.getArtist());
            }
        }
        if (BitUtil.hasFlag(featureFlags, 16)) {
            remoteViews.setDisplayedChild(R.id.widget_flipper_favorite, music.isActive() ? 1 : 0);
        }
        return remoteViews;
    }

    /**
     * Returns null when the style has no album art. A null bitmap falls back to the placeholder
     * from getDefaultAlbumRes.
     */
    @Override
    public RemoteViews buildAlbumView(WidgetState widgetState, Bitmap bitmap) {
        RemoteViews remoteViews = null;
        if (BitUtil.hasFlag(getFeatureFlags(), 1)) {
            remoteViews = createRemoteViews(widgetState);
            if (bitmap != null) {
                remoteViews.setBitmap(R.id.widget_album_image, "setImageBitmap", bitmap);
            } else {
                remoteViews.setInt(R.id.widget_album_image, "setImageResource", getDefaultAlbumRes());
            }
        }
        return remoteViews;
    }

    @Override
    public RemoteViews buildPlayPauseView(WidgetState widgetState, boolean playing) {
        RemoteViews remoteViews = null;
        if (BitUtil.hasFlag(getFeatureFlags(), 128)) {
            remoteViews = createRemoteViews(widgetState);
            // Shows child 1 of the flipper while playing and child 0 otherwise.
            remoteViews.setDisplayedChild(R.id.widget_flipper_play_pause, playing ? 1 : 0);
        }
        return remoteViews;
    }

    @Override
    public RemoteViews buildProgressView(WidgetState widgetState, int progress, int max) {
        RemoteViews remoteViews = null;
        if (BitUtil.hasFlag(getFeatureFlags(), 512)) {
            remoteViews = createRemoteViews(widgetState);
            // Both progress bars get the same values; bindThemeColors chooses which one the
            // progress flipper displays.
            remoteViews.setProgressBar(R.id.widget_progress, max, progress, false);
            remoteViews.setProgressBar(R.id.widget_progress_black, max, progress, false);
        }
        return remoteViews;
    }

    @Override
    public RemoteViews buildModeView(WidgetState widgetState, PlayMode playMode) {
        RemoteViews remoteViews = null;
        if (BitUtil.hasFlag(getFeatureFlags(), 256)) {
            remoteViews = createRemoteViews(widgetState);
            remoteViews.setImageViewResource(R.id.widget_mode, getModeIconRes(PlayModes.getModeIndex(playMode)));
        }
        return remoteViews;
    }

    /**
     * Shows the 1-based position capped at count: index 4 of 10 gives "5/10", and an empty queue
     * with index 0 gives min(0, 1) = 0, so "0/0".
     */
    @Override
    public RemoteViews buildQueueInfoView(WidgetState widgetState, int index, int count) {
        RemoteViews remoteViews = null;
        if (BitUtil.hasFlag(getFeatureFlags(), 16384)) {
            remoteViews = createRemoteViews(widgetState);
            remoteViews.setTextViewText(R.id.widget_queue_info, Math.min(count, index + 1) + "/" + count);
        }
        return remoteViews;
    }

    /**
     * Colors come from the background of the widget state's own style, whose isSpecialBackground
     * selects the dark variants. Click targets are bound afterwards.
     */
    @Override // app.widget.WidgetStyle
    public RemoteViews buildDefaultView(WidgetState widgetState) {
        RemoteViews remoteViews = createRemoteViews(widgetState);
        bindThemeColors(remoteViews, widgetState, widgetState.getStyle().getThemeState().isSpecialBackground());
        bindClickActions(remoteViews, widgetState);
        return remoteViews;
    }

    @Override
    public WidgetBackground getThemeState() {
        return themeState;
    }

    /**
     * Two styles are equal only when they are the same class with equal keys. hashCode uses the
     * same key, so the two stay consistent in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return getKey().equals(((BaseWidgetStyle) obj).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    /**
     * Tints each enabled part for dark or light and picks the matching button backgrounds. The
     * background image is set only when bit 4096 is on and the resource id is nonzero. Its float
     * alpha is scaled to 0–255 and clamped, so 0.5 becomes (int) 127.5 = 127 and 1.4 is clamped to
     * 255.
     */
    protected void bindThemeColors(RemoteViews remoteViews, WidgetState widgetState, boolean dark) {
        int featureFlags = getFeatureFlags();
        if (BitUtil.hasFlag(featureFlags, 4096)) {
            WidgetBackground themeState = widgetState.getStyle().getThemeState();
            if (themeState.getResId() != 0) {
                remoteViews.setInt(R.id.widget_background_image, "setImageResource", themeState.getResId());
                remoteViews.setInt(R.id.widget_background_image, "setAlpha", MathUtil.clamp((int) (themeState.getAlpha() * 255.0f), 0, 255));
            }
        }
        // The title view is used either for the combined line (bit 8) or for the title alone (bit
        // 2).
        if (BitUtil.hasFlag(featureFlags, 8) || BitUtil.hasFlag(featureFlags, 2)) {
            remoteViews.setInt(R.id.widget_title, "setTextColor", getTextColor(R.id.widget_title, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 4)) {
            remoteViews.setInt(R.id.widget_artist, "setTextColor", getTextColor(R.id.widget_artist, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 16384)) {
            remoteViews.setInt(R.id.widget_queue_info, "setTextColor", getTextColor(R.id.widget_queue_info, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 16)) {
            remoteViews.setInt(R.id.widget_favorite_unselected, "setColorFilter", getTextColor(R.id.widget_favorite_unselected, dark));
            remoteViews.setInt(R.id.widget_flipper_favorite, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_flipper_favorite, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 32)) {
            remoteViews.setInt(R.id.widget_previous, "setColorFilter", getTextColor(R.id.widget_previous, dark));
            remoteViews.setInt(R.id.widget_previous, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_previous, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 64)) {
            remoteViews.setInt(R.id.widget_next, "setColorFilter", getTextColor(R.id.widget_next, dark));
            remoteViews.setInt(R.id.widget_next, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_next, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 128)) {
            remoteViews.setInt(R.id.widget_play, "setColorFilter", getTextColor(R.id.widget_play, dark));
            remoteViews.setInt(R.id.widget_pause, "setColorFilter", getTextColor(R.id.widget_pause, dark));
            remoteViews.setInt(R.id.widget_flipper_play_pause, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_flipper_play_pause, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 256)) {
            remoteViews.setInt(R.id.widget_mode, "setColorFilter", getTextColor(R.id.widget_mode, dark));
            remoteViews.setInt(R.id.widget_mode, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_mode, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 1024)) {
            remoteViews.setInt(R.id.widget_setting, "setColorFilter", getTextColor(R.id.widget_setting, dark));
            remoteViews.setInt(R.id.widget_setting, "setBackgroundResource", getButtonBackgroundRes(R.id.widget_setting, dark));
        }
        if (BitUtil.hasFlag(featureFlags, 512)) {
            // The progress flipper shows child 1 when dark and child 0 otherwise.
            remoteViews.setInt(R.id.widget_progress_flipper, "setDisplayedChild", dark ? 1 : 0);
        }
        if (BitUtil.hasFlag(featureFlags, 8192)) {
            remoteViews.setInt(R.id.widget_visualizer, "setColorFilter", getTextColor(R.id.widget_visualizer, dark));
        }
    }

    /**
     * Sends the broadcast only to this app's package. The request code is the current time cast to
     * an int, so calls made in different milliseconds get distinct request codes.
     */
    protected PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetClickEventReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.setFlags(32);
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }

    protected PendingIntent createActivityIntent(Context context) {
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), AppActions.createHomeIntent(context), BundleUtil.pendingIntentFlags());
    }

    protected Intent createQueueServiceIntent(Context context, int[] appWidgetIds) {
        Intent intent = new Intent(context, WidgetQueueService.class);
        // Intent.filterEquals compares an intent's data but not its extras. This URI is taken from
        // the intent before the widget ids extra is added.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        intent.putExtra("appWidgetId", appWidgetIds);
        return intent;
    }

    protected PendingIntent createQueueClickIntent(Context context) {
        // Template for queue row clicks. It must be mutable so each row's fill-in intent can be
        // merged into it when the row is tapped.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),
                new Intent(context, WidgetClickEventReceiver.class),
                BundleUtil.pendingIntentFlags(134217728 | PendingIntent.FLAG_MUTABLE)
        );
    }

    /**
     * The widget state is not used. Each call inflates a new RemoteViews from getVariant in this
     * app's package.
     */
    protected final RemoteViews createRemoteViews(WidgetState widgetState) {
        return new RemoteViews(context.getPackageName(), getVariant());
    }

    /**
     * Placeholder art by size level and layout: level 1 (the default) gives widget_default_album
     * and level 2 the corner version. Level 3 gives the circle version, or the large circle when
     * getLayoutType is 2.
     */
    public int getDefaultAlbumRes() {
        int sizeLevel = getSizeLevel();
        if (sizeLevel != 3) {
            return sizeLevel != 2 ? R.drawable.widget_default_album : R.drawable.widget_default_album_corner;
        }
        if (getLayoutType() == 2) {
            return R.drawable.widget_default_album_circle_large;
        }
        return R.drawable.widget_default_album_circle;
    }

    /**
     * Opens ActivityWidgetConfig with the widget's classify string under KEY_WIDGET_CLASSIFY.
     */
    protected PendingIntent createConfigIntent(Context context, String classify) {
        Intent intent = new Intent(context, ActivityWidgetConfig.class);
        intent.putExtra("KEY_WIDGET_CLASSIFY", classify);
        intent.setFlags(268435488);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, BundleUtil.pendingIntentFlags());
    }
}
