/*
 * Builds the desktop lyric's overlay window and reacts to what happens to it. The constructor sets
 * the window parameters from the preferences, inflates the view and wires its click, touch and
 * settings listeners. Lyric line changes, disable requests and the close button go out through the
 * DeskLrcWindowListener; a lock change rewrites the touch flags and a drag rewrites the vertical
 * offset. These changes reach the screen only while the view is attached, so the parameters can be
 * read and changed before the window is added.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.model.lrc.desk.DeskLrcLinearLayout;

import app.color.MusicPreferences;

import lrc.DeskLrcSettings;

import lyrics.LyricsManager;

import util.DensityUtil;

/**
 * The desktop lyric's view and window parameters: it follows the playing song's line through
 * {@link LyricsManager}, is dragged up and down, and a tap shows its lock and close buttons.
 */
public class DeskLrcWindow implements LyricsManager.LineListener, DeskLrcSettings.DeskLrcChangeListener,
        DeskLrcLinearLayout.OnTouchAndClickListener, View.OnClickListener {
    private final Context context;
    private final DeskLrcWindowListener listener;
    /**
     * Shared with whoever adds the view through getWindowParams, so the lock flags and dragged
     * position set here are the ones used when it is added.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private final DeskLrcLinearLayout windowView;
    private final View controls;
    private final View lockButton;

    public DeskLrcWindow(Context context, DeskLrcWindowListener listener) {
        this.context = context;
        this.listener = listener;
        // API 26 and later require the application overlay type for windows over other apps; older
        // versions use the phone type.
        windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offset in pixels from the top, read from the preferences with 120 dp converted to pixels
        // passed in.
        windowParams.y = MusicPreferences.getInstance().getDeskLrcPosition(DensityUtil.dp2px(context, 120));
        windowParams.alpha = MusicPreferences.getInstance().getDeskLrcAlpha();
        // Inflated with no parent because the view becomes the root of its own window; its size
        // and place come from windowParams.
        windowView = (DeskLrcLinearLayout) LayoutInflater.from(context).inflate(R.layout.desk_lrc_window, null);
        windowView.setOnTouchAndClickListener(this);
        controls = windowView.findViewById(R.id.desk_lrc_controls);
        lockButton = windowView.findViewById(R.id.desk_lrc_window_lock);
        lockButton.setOnClickListener(this);
        windowView.findViewById(R.id.desk_lrc_window_close).setOnClickListener(this);
        // Applies the saved lock before the view is attached, so updateLayout does nothing and
        // only the flags, button state and hidden controls are set.
        onDeskLrcLockChanged(MusicPreferences.getInstance().isDeskLrcLock());
        DeskLrcSettings.getInstance().addListener(this);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public View getWindowView() {
        return windowView;
    }

    @Override
    public void onLyricLineChanged(int index) {
        listener.onLineChanged(index);
    }

    @Override
    public void onDeskLrcEnabledChanged(boolean enabled) {
        // Enabling does nothing here; disabling unregisters first, then asks the listener to stop
        // the window.
        if (!enabled) {
            DeskLrcSettings.getInstance().removeListener(this);
            listener.onRequestStop();
        }
    }

    /** A locked lyric lets touches through to what lies below it. */
    @Override
    public void onDeskLrcLockChanged(boolean locked) {
        // Both states are not focusable, so keys keep going to the app underneath, and are laid
        // out against the whole screen; locking adds not-touchable on top.
        int touchFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.flags = locked ? touchFlags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : touchFlags;
        lockButton.setSelected(locked);
        // Controls are hidden on every lock change, including one made from their own lock button.
        controls.setVisibility(View.GONE);
        updateLayout();
    }

    /** Moves the lyric up or down and keeps the place. */
    @Override
    public void onDrag(View view, float distance) {
        // Only the top is bounded here: y 50 dragged by -80 becomes 0. Each move event also saves
        // the new offset.
        windowParams.y = Math.max(0, windowParams.y + (int) distance);
        MusicPreferences.getInstance().setDeskLrcPosition(windowParams.y);
        updateLayout();
    }

    @Override
    public void onClick(View view) {
        if (view == windowView) {
            controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.desk_lrc_window_lock) {
            // The lock goes through the settings, which call back onDeskLrcLockChanged to change
            // the flags and button.
            DeskLrcSettings.getInstance().toggleLock();
        } else if (view.getId() == R.id.desk_lrc_window_close) {
            listener.onDismiss();
        }
    }

    private void updateLayout() {
        // WindowManager rejects updateViewLayout for a view it does not hold, so changes made
        // while detached only stay in windowParams.
        if (windowView.isAttachedToWindow()) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(windowView, windowParams);
        }
    }
}
