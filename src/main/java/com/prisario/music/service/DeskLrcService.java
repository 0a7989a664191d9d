/*
 * Keeps a floating desktop lyrics window as a started service. onCreate builds the window,
 * registers it for lyric line changes and wraps its parameters in an overlay, then readPreference
 * decides visibility. Other components send start intents through notifyPreferenceChanged and
 * notifyActivityChanged. onStartCommand then hides or re-evaluates the overlay.
 */
package com.prisario.music.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.MyApplication;
import app.color.MusicPreferences;
import com.prisario.music.model.lrc.DeskLrcWindowListener;
import com.prisario.music.model.lrc.DeskLrcOverlay;
import com.prisario.music.model.lrc.DeskLrcWindow;

import java.util.List;

import lrc.DeskLrcSettings;
import lyrics.LyricsManager;

public class DeskLrcService extends Service implements DeskLrcWindowListener {
    private DeskLrcWindow lrcWindow;
    private DeskLrcOverlay lrcOverlay;

    private boolean hideOutsideApp;

    public static void notifyPreferenceChanged(Context context) {
        Intent service = new Intent(context, DeskLrcService.class);
        service.setAction("desk_lrc_action_preference");
        context.startService(service);
    }

    public static void notifyActivityChanged(Context context, int state) {
        Intent service = new Intent(context, DeskLrcService.class);
        service.setAction("desk_lrc_action_activity_changed");
        // The state extra drives onStartCommand: 1 hides the overlay, and any other value
        // re-evaluates it.
        service.putExtra("desk_lrc_action_key", state);
        context.startService(service);
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lrcWindow = new DeskLrcWindow(this, this);
        LyricsManager.getInstance().addLineListener(lrcWindow);
        // The overlay is built from the layout parameters of the window created just above.
        lrcOverlay = new DeskLrcOverlay(this, lrcWindow.getWindowParams());
        readPreference();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the lyrics manager from calling into the window after the service is
        // destroyed.
        LyricsManager.getInstance().removeLineListener(lrcWindow);
        lrcOverlay.hide(this.lrcWindow.getWindowView());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        if ((paramIntent != null) && (paramIntent.getAction() != null)) {
            String action = paramIntent.getAction();
            if ("desk_lrc_action_activity_changed".equals(action)) {
                // A missing extra reads as 0, which takes the re-evaluate branch.
                final int state = paramIntent.getIntExtra("desk_lrc_action_key", 0);
                if (state == 1) {
                    lrcOverlay.hide(lrcWindow.getWindowView());
                } else {
                    updateVisibility();
                }
            } else if ("desk_lrc_action_preference".equals(action)) {
                readPreference();
            }
        }
        // Not sticky, so the system does not recreate the service after killing it unless start
        // intents are pending.
        return START_NOT_STICKY;
    }

    private void readPreference() {
        // The flag is true when the show-desktop-lyrics preference is on.
        hideOutsideApp = MusicPreferences.getInstance().isShowDesktopLyrics();
        updateVisibility();
    }

    private void updateVisibility() {
        // The overlay is shown only when that flag is set and background mode is on; every other
        // case hides it.
        if (hideOutsideApp) {
            if (DeskLrcSettings.getInstance().isBackgroundMode()) {
                lrcOverlay.show(lrcWindow.getWindowView());
                return;
            }
        }
        lrcOverlay.hide(lrcWindow.getWindowView());
    }

    @Override
    public final void onDismiss() {
        Toast.makeText(this, R.string.desk_lrc_dismiss_tip, Toast.LENGTH_SHORT).show();
        // After a user dismissal, the setting is switched off and the preference reread, so
        // visibility is recomputed.
        DeskLrcSettings.getInstance().setShowDesktopLyrics(false);
        readPreference();
    }

    @Override
    public final void onLineChanged(int lyric) {
        // Each lyric line change is forwarded to the overlay along with the window's view and
        // parameters.
        lrcOverlay.updateLine(lrcWindow.getWindowView(), lrcWindow.getWindowParams(), lyric);
    }

    @Override
    public final void onRequestStop() {
        stopSelf();
    }
}
