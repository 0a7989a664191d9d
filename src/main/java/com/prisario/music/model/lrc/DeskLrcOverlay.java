package com.prisario.music.model.lrc;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.color.MusicPreferences;

import lyrics.LyricsManager;

import util.ScreenUtil;

/**
 * Puts the desktop lyric window over the other apps and takes it away, and shows a line of the playing song in it:
 * that line and the next one, or the song's title while no line is current.
 */
public class DeskLrcOverlay {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;
    private boolean shown;

    public DeskLrcOverlay(Context context, WindowManager.LayoutParams windowParams) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowParams = windowParams;
    }

    /** Adds the window with the current line, or places a shown one again inside the screen. */
    public void show(View windowView) {
        int maxY = ScreenUtil.getScreenHeight(windowView.getContext()) - windowView.getHeight();
        windowParams.y = Math.max(0, Math.min(windowParams.y, maxY));
        if (shown) {
            windowManager.updateViewLayout(windowView, windowParams);
            return;
        }
        int size = MusicPreferences.getInstance().getDeskLrcSize();
        TextView current = windowView.findViewById(R.id.desk_lrc_line_current);
        current.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        current.setTextColor(MusicPreferences.getInstance().getLyricColor());
        ((TextView) windowView.findViewById(R.id.desk_lrc_line_next)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 0.8f);
        bindLine(windowView, LyricsManager.getInstance().getCurrentIndex());
        windowManager.addView(windowView, windowParams);
        shown = true;
    }

    public void hide(View windowView) {
        if (shown) {
            windowManager.removeViewImmediate(windowView);
            shown = false;
        }
    }

    public void updateLine(View windowView, WindowManager.LayoutParams params, int line) {
        bindLine(windowView, line);
        if (shown) {
            windowManager.updateViewLayout(windowView, params);
        }
    }

    private void bindLine(View windowView, int line) {
        LyricsManager lyrics = LyricsManager.getInstance();
        String text = lyrics.getLineText(line);
        ((TextView) windowView.findViewById(R.id.desk_lrc_line_current)).setText(text != null ? text : lyrics.getTitle());
        ((TextView) windowView.findViewById(R.id.desk_lrc_line_next)).setText(text != null ? lyrics.getLineText(line + 1) : null);
    }
}
