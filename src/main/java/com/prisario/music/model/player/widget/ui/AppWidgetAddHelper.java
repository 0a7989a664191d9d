/*
 * Adds an app widget of a given class to the home screen, either by asking the launcher to pin it
 * or by showing a guide dialog, and toasts when the pin-success broadcast comes back. register
 * must run before that broadcast can be seen, and unregister undoes it. resultReceiver is null
 * while unregistered, so repeated register or unregister calls do nothing.
 */
package com.prisario.music.model.player.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import picker.IntentUtil;

import app.dialog2.WidgetGuideDialog;

import util.DimenUtil;
import u8.AndroidVersions;
import util.ToastUtil;
import util.BundleUtil;

public class AppWidgetAddHelper {
    private AppWidgetResultReceiver resultReceiver;
    private final BaseActivity activity;

    public AppWidgetAddHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestAddWidget(Class widgetClass) {
        // On these brands no pin request is made; the guide dialog is shown instead
        boolean supported = AndroidVersions.isAnyBrand("xiaomi", "flyme", "vivo", "coolpad", "oppo");
        if (!supported) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
            // requestPinAppWidget exists only from API 26, and the launcher must also report
            // support for it.
            if (Build.VERSION.SDK_INT >= 26 && appWidgetManager.isRequestPinAppWidgetSupported()) {
                ComponentName componentName = new ComponentName(activity, widgetClass);
                // Setting the package limits the callback broadcast to this app, which is where
                // the receiver below listens.
                Intent resultIntent = new Intent("com.prisario.music.action_widget_add_success");
                resultIntent.setPackage(activity.getPackageName());
                // The time-based request code differs on each call, so a new PendingIntent is
                // created instead of matching an earlier one.
                PendingIntent successCallback = PendingIntent.getBroadcast(activity, (int) System.currentTimeMillis(), resultIntent, BundleUtil.pendingIntentFlags());
                // A false return means the launcher refused, so control falls through to the guide
                // dialog.
                if (appWidgetManager.requestPinAppWidget(componentName, null, successCallback)) {
                    return;
                }
            }
        }
        // Reached on the listed brands, below API 26, when pinning is unsupported or when the
        // request is refused.
        new WidgetGuideDialog().show(activity.getSupportFragmentManager(), null);
    }

    public void register() {
        if (resultReceiver == null) {
            resultReceiver = new AppWidgetResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.prisario.music.action_widget_add_success");
            DimenUtil.registerReceiver(activity, resultReceiver, filter, true);
        }
    }

    public void unregister() {
        if (resultReceiver != null) {
            activity.unregisterReceiver(resultReceiver);
            // Cleared so a later register call creates and registers a fresh receiver.
            resultReceiver = null;
        }
    }

    public static class AppWidgetResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = IntentUtil.getAction(intent);
            if ("com.prisario.music.action_widget_add_success".equals(action)) {
                ToastUtil.show(context, R.string.dlg_add_widget_success, 0);
            }
        }
    }
}
