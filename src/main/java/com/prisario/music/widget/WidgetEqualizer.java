/*
 * Equalizer home-screen widget provider. onUpdate builds one RemoteViews for all placed instances:
 * the title opens EqualizerActivity, and a collection list gets its rows from
 * WidgetEqualizerService, with a service PendingIntent template for row clicks. refreshWidgetData
 * lets other code make that list reload its rows without rebuilding the views.
 */
package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetEqualizerService;

import util.BundleUtil;

public class WidgetEqualizer extends AppWidgetProvider {

	public static void refreshWidgetData(Context context) {

		if (context == null) {
			return;
		}

		AppWidgetManager appWM = AppWidgetManager.getInstance(context);
		int[] widgetIds = appWM
				.getAppWidgetIds(new ComponentName(context, WidgetEqualizer.class));
		// With no placed instances there is nothing to refresh.
		if (widgetIds == null || widgetIds.length == 0) {
			return;
		}

		// Only the list's remote adapter reloads its data; the rest of the layout is left as it
		// is.
		appWM.notifyAppWidgetViewDataChanged(widgetIds, R.id.widget_listview);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		if (context == null) {
			return;
		}

		// Ids are read afresh rather than taken from appWidgetIds, so every placed instance gets
		// the same views.
		AppWidgetManager appWM = AppWidgetManager.getInstance(context);
		int[] widgetIds = appWM
				.getAppWidgetIds(new ComponentName(context, WidgetEqualizer.class));
		if (widgetIds == null || widgetIds.length == 0) {
			return;
		}

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer);
		// The request code comes from the clock cast to int, keeping only the low 32 bits of the
		// milliseconds.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), new Intent(context, EqualizerActivity.class),
				BundleUtil.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
		rv.setOnClickPendingIntent(R.id.widget_equalizer_title, pendingIntent);

		Intent intent = new Intent(context, WidgetEqualizerService.class);
		// Putting the intent's own URI form into its data makes intents with different contents
		// compare unequal, so the system does not treat it as another adapter binding.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		rv.setRemoteAdapter(R.id.widget_listview, intent);

		Intent serviceIntent = new Intent(context, MusicPlayService.class);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingIntentTemplate = PendingIntent.getService(context,
				(int) System.currentTimeMillis(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		// List rows combine their fill-in intents with this template, so row clicks go to
		// MusicPlayService.
		rv.setPendingIntentTemplate(R.id.widget_listview, pendingIntentTemplate);

		appWM.updateAppWidget(widgetIds, rv);
	}
}
