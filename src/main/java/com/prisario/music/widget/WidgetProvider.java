package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import app.audio.controller.AudioController;
import app.widget.WidgetRegistry;

/**
 * A home-screen player widget: the widget controller draws every widget of this provider's type
 * (the type WidgetRegistry gives the provider class).
 */
public class WidgetProvider extends AppWidgetProvider {

    protected String getTypeKey(Context context) {
        return WidgetRegistry.getTypeKeyOfComponent(new ComponentName(context, getClass()));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AudioController.getInstance().getRemoteControl().onWidgetUpdate(getTypeKey(context));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AudioController.getInstance().getRemoteControl().refreshWidget(getTypeKey(context));
    }
}
