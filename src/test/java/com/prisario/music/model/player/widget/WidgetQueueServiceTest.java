/*
 * Checks the queue widget from end to end. After playback starts, a host shadow builds the widget
 * and fills its list from WidgetQueueService. A tap on the third row must then make that row's
 * song the current one.
 */
package com.prisario.music.model.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.widget.HostAppWidgetManager;
import app.widget.WidgetControllerTest;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.widget.WidgetList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostAppWidgetManager.class)
public class WidgetQueueServiceTest {

    @Test
    public void aTapOnARowOfTheQueueWidgetPlaysThatSong() throws Exception {
        AppStart.boot();
        // Starting playback gives the controller a current song for the checks below.
        AudioController.getInstance().playOrPause();
        Screens.idle();
        HostAppWidgetManager host = WidgetControllerTest.host();
        View widget = host.getViewFor(host.createWidget(WidgetList.class, R.layout.widget_list));
        ListView queue = widget.findViewById(R.id.widget_queue);
        HostAppWidgetManager.fillList(widget, queue, WidgetQueueService.class);
        assertEquals(3, queue.getCount());

        View third = queue.getChildAt(2);
        String title = ((TextView) third.findViewById(R.id.widget_queue_item_title)).getText().toString();
        // The row must name a different song first; otherwise the final assert would pass without
        // the tap changing anything.
        assertNotEquals(title, AudioController.getInstance().getCurrentMusic().getTitle());
        // Position and id are both 2, the third row.
        queue.performItemClick(third, 2, 2);
        Screens.idle();
        assertEquals(title, AudioController.getInstance().getCurrentMusic().getTitle());
        AudioController.getInstance().stop();
        // Stopping and draining the main looper leaves no queued playback callbacks to run after
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
