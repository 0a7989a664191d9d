/*
 * Checks the equalizer widget. The list filled from WidgetEqualizerService must have one row per
 * effect the effect manager holds. A tap on the Rock row must reach MusicPlayService, which then
 * makes Rock the current effect. Robolectric only records the service start, so the test builds
 * the service from the recorded intent itself.
 */
package com.prisario.music.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppStart;
import app.widget.HostAppWidgetManager;
import app.player.control.EqualizerController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetEqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetEqualizerTest {

    @Test
    public void theWidgetListsTheEffectsAndATapChoosesOne() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = host.createWidget(WidgetEqualizer.class, R.layout.widget_equalizer);
        View widget = host.getViewFor(widgetId);
        ListView list = widget.findViewById(R.id.widget_listview);
        // the launcher's side of the list: the rows the widget's service makes
        HostAppWidgetManager.fillList(widget, list, WidgetEqualizerService.class);
        assertEquals(EqualizerController.getInstance().getEffectManager().getEffects().size(), list.getCount());
        // Expects Rock at row 10, so the check depends on the order of the effect list.
        View rock = list.getChildAt(10);
        assertEquals("Rock", ((TextView) rock.findViewById(R.id.widget_equalizer_item_title)).getText().toString());

        list.performItemClick(rock, 10, 10);
        // The tap only records a service intent; taking it here also removes it from the recorded
        // queue.
        Intent tap = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MusicPlayService.class, tap).create().startCommand(0, 1);
        // Drains the main looper so work queued by the command runs before the effect is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rock", EqualizerController.getInstance().getEffectManager().getCurrentEffect().getName());
    }
}
