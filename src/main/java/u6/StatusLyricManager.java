/*
 * One instance owns the floating status-bar lyric. Each setter writes one preference and then
 * calls update, which reads everything back through the config and adds, re-lays out or removes a
 * TextView overlay. While the view is attached, the instance is a line listener, so LyricsManager
 * pushes line changes to onLyricLineChanged; removing the view unregisters it. A non-null
 * lyricView is how update tells that the view is attached. windowParams is reused, so the type,
 * format and gravity set when the view is created persist.
 */
package u6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.color.MusicPreferences;
import lyrics.LyricsManager;
import permission.FloatWindowPermission;
import util.AppContext;
import util.ScreenUtil;

/**
 * Changes the status-bar lyric settings of {@link StatusLyricConfig}, and while the lyric is on shows it: a line
 * floating over the status bar with the playing song's current line (from {@link LyricsManager}) or its title. The
 * lyric floats over other apps, so it stays off without the float-window permission.
 */
public class StatusLyricManager implements LyricsManager.LineListener {

    private static final StatusLyricManager INSTANCE = new StatusLyricManager();

    /**
     * Reads go through config and writes through prefs. Both are built on
     * MusicPreferences.getInstance(), and update reads the values back after each write.
     */
    private final StatusLyricConfig config = new StatusLyricConfig();
    private final MusicPreferences prefs = MusicPreferences.getInstance();
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private TextView lyricView;

    private StatusLyricManager() {
    }

    public static StatusLyricManager getInstance() {
        return INSTANCE;
    }

    public StatusLyricConfig getConfig() {
        return config;
    }

    /** On the first start of a screen: turns the lyric off when the float-window permission was taken away, else shows it. */
    public void apply(Activity activity, Bundle savedInstanceState) {
        // This runs only on a fresh start, not on a restore from saved state. If the setting says
        // on but the permission is gone, the setting itself is written off. update runs either
        // way.
        if (savedInstanceState == null && config.isEnabled() && !FloatWindowPermission.hasPermission(activity)) {
            setEnabled(false);
        }
        update();
    }

    public void setEnabled(boolean enabled) {
        prefs.putBoolean(StatusLyricConfig.KEY_ENABLED, enabled);
        if (enabled) {
            // LyricsManager is reloaded before update attaches the view and asks for the current
            // line.
            LyricsManager.getInstance().reload();
        }
        update();
    }

    public void setClickable(boolean clickable) {
        prefs.putBoolean(StatusLyricConfig.KEY_CLICKABLE, clickable);
        update();
    }

    public void setContent(int content) {
        prefs.putInt(StatusLyricConfig.KEY_CONTENT, content);
        update();
    }

    public void setGravity(int gravity) {
        prefs.putInt(StatusLyricConfig.KEY_GRAVITY, gravity);
        update();
    }

    public void setColor(int color) {
        prefs.putInt(StatusLyricConfig.KEY_COLOR, color);
        update();
    }

    public void setX(float x) {
        prefs.putFloat(StatusLyricConfig.KEY_X, x);
        update();
    }

    public void setY(float y) {
        prefs.putFloat(StatusLyricConfig.KEY_Y, y);
        update();
    }

    public void setWidth(float width) {
        prefs.putFloat(StatusLyricConfig.KEY_WIDTH, width);
        update();
    }

    public void setFontSize(float fontSize) {
        prefs.putFloat(StatusLyricConfig.KEY_FONT_SIZE, fontSize);
        update();
    }

    public void setAlpha(float alpha) {
        prefs.putFloat(StatusLyricConfig.KEY_ALPHA, alpha);
        update();
    }

    /** Puts the look and place back to the defaults (it stays on or off). */
    public void reset() {
        // The removed keys fall back to the StatusLyricConfig defaults, such as width 0.5 and
        // white text, when update reads them next.
        prefs.removeKeys(StatusLyricConfig.KEY_CLICKABLE, StatusLyricConfig.KEY_CONTENT, StatusLyricConfig.KEY_GRAVITY,
                StatusLyricConfig.KEY_COLOR, StatusLyricConfig.KEY_X, StatusLyricConfig.KEY_Y, StatusLyricConfig.KEY_WIDTH,
                StatusLyricConfig.KEY_FONT_SIZE, StatusLyricConfig.KEY_ALPHA);
        update();
    }

    @Override
    public void onLyricLineChanged(int index) {
        if (lyricView != null) {
            // Content 0 shows the line at index. Any other content value, or a null or empty line,
            // falls back to the song title.
            String line = config.getContent() == 0 ? LyricsManager.getInstance().getLineText(index) : null;
            lyricView.setText(TextUtils.isEmpty(line) ? LyricsManager.getInstance().getTitle() : line);
        }
    }

    /**
     * Shows the lyric while it is on and may float, in the stored look: its width and x as fractions of the screen,
     * y of the status bar's height, font size of 8-16 sp; a clickable one opens the app.
     */
    private void update() {
        Context context = AppContext.getInstance().getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When the lyric is off or lacks permission, the listener is unregistered before the view
        // is removed. lyricView is then cleared, so the next enabled update builds a new view.
        if (!config.isEnabled() || !FloatWindowPermission.hasPermission(context)) {
            if (lyricView != null) {
                LyricsManager.getInstance().removeLineListener(this);
                windowManager.removeViewImmediate(lyricView);
                lyricView = null;
            }
            return;
        }
        boolean added = lyricView != null;
        if (!added) {
            lyricView = new TextView(context);
            lyricView.setSingleLine(true);
            lyricView.setEllipsize(TextUtils.TruncateAt.END);
            // The overlay's context is not an activity, so the launch intent needs
            // FLAG_ACTIVITY_NEW_TASK. A null launch intent does nothing.
            lyricView.setOnClickListener(v -> {
                Intent intent = v.getContext().getPackageManager().getLaunchIntentForPackage(v.getContext().getPackageName());
                if (intent != null) {
                    v.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
            // versions use TYPE_PHONE.
            windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.gravity = Gravity.TOP | Gravity.START;
        }
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        // Width is a fraction of the screen and x a fraction of the space left beside the view, so
        // x in 0..1 keeps the view on screen. On a 1080 px screen, width 0.5 and x 0.5 give a 540
        // px view at x 270. The height is the status bar's.
        windowParams.width = (int) (screenWidth * config.getWidth());
        windowParams.height = statusBarHeight;
        windowParams.x = (int) ((screenWidth - windowParams.width) * config.getX());
        windowParams.y = (int) (statusBarHeight * config.getY());
        windowParams.alpha = config.getAlpha();
        // The window never takes key focus. Touches pass through it unless it is clickable, in
        // which case FLAG_NOT_TOUCHABLE is left out.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | (config.isClickable() ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lyricView.setGravity(config.getGravity());
        lyricView.setTextColor(config.getColor());
        // Font size 0..1 maps to 8..16 sp, so the default 0.5 gives 12 sp.
        lyricView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8 + 8 * config.getFontSize());
        lyricView.setClickable(config.isClickable());
        // The text is set before the view is added or re-laid out, so a change of content shows at
        // once.
        onLyricLineChanged(LyricsManager.getInstance().getCurrentIndex());
        if (added) {
            windowManager.updateViewLayout(lyricView, windowParams);
        } else {
            windowManager.addView(lyricView, windowParams);
            // The listener is added only when the view is first attached, not on later updates.
            LyricsManager.getInstance().addLineListener(this);
        }
    }
}
