/*
 * Hands RemoteViews collection widgets a new WidgetEqualizerFactory, built with this service, per
 * request.
 */
package com.prisario.music.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetEqualizerService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetEqualizerFactory(this);
    }
}
