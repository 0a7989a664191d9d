/*
 * Creates a widget through the HostAppWidgetManager shadow and follows its settings button into
 * ActivityWidgetConfig. There it taps the opacity seek bar at 30 percent and saves. Last, it
 * checks the alpha of the widget's background image.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppStart;
import app.Screens;
import app.widget.HostAppWidgetManager;
import app.widget.WidgetControllerTest;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.widget.Widget2x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A class of its own: the app's widget controller keeps the widget manager of the first test in a JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostAppWidgetManager.class)
public class ActivityWidgetConfigTest {

    @Test
    public void anOpacitySavedInTheWidgetSettingsReachesTheWidget() throws Exception {
        AppStart.boot();
        HostAppWidgetManager host = WidgetControllerTest.host();
        // The returned id is kept for fetching the widget's view again after the save.
        int widgetId = host.createWidget(Widget2x2.class, R.layout.widget_2x1_1);
        host.getViewFor(widgetId).findViewById(R.id.widget_setting).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The settings click only records the intent, so the config activity is built and set up
        // from it.
        ActivityWidgetConfig config = Robolectric.buildActivity(ActivityWidgetConfig.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.idle();
        View opacity = config.findViewById(R.id.widget_opacity_seek);
        // a tap at 30% of the track (the thumb is as wide as the bar is high)
        float x = opacity.getHeight() / 2f + 0.3f * (opacity.getWidth() - opacity.getHeight());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form a tap, placed at the bar's mid-height.
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, opacity.getHeight() / 2f, 0));
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, opacity.getHeight() / 2f, 0));
        // The label shows the percentage that the tap set.
        assertEquals("30%", ((TextView) config.findViewById(R.id.widget_opacity_seek_text)).getText().toString());
        config.findViewById(R.id.widget_save).performClick();
        Screens.idle();
        ImageView background = host.getViewFor(widgetId).findViewById(R.id.widget_background_image);
        // 30 percent of 255 is 76.5, and the widget receives 76, which matches integer rounding
        // down.
        assertEquals(76, background.getImageAlpha());
    }
}
