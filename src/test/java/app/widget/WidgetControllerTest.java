/*
 * Drives a home-screen widget end to end. The app's widget list asks to pin a widget, and the test
 * creates a 4x1 widget through HostAppWidgetManager as a launcher would. It then clicks the
 * widget's play and next buttons and reads the shown title. AudioController is one shared
 * instance, so each test ends by stopping playback and draining the main looper.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.widget.Widget4x1;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostAppWidgetManager.class)
public class WidgetControllerTest {

    @After
    public void stopMusic() {
        AudioController.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWidgetAddedFromTheWidgetListShowsTheSongAndItsButtonsPlayAndSkip() throws Exception {
        MainActivity main = AppStart.boot();
        HostAppWidgetManager host = host();
        host.setRequestPinAppWidgetSupported(true);
        main.findViewById(R.id.slidingmenu_widget).performClick();
        ActivityWidget widgets = Screens.follow(main);
        RecyclerView types = widgets.findViewById(R.id.recycler_view);
        // The third row of the widget types list is the one tapped; the widget created next uses
        // Widget4x1 with the widget_4x1_1 layout.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        // the launcher places the widget the app asked for
        View widget = host.getViewFor(host.createWidget(Widget4x1.class, R.layout.widget_4x1_1));

        widget.findViewById(R.id.widget_flipper_play_pause).performClick();
        Screens.idle();
        assertTrue(AudioController.getInstance().isPlaying());
        // The widget title shows the current song as its title and artist joined by a space, a
        // dash and a space.
        String playing = title(widget);
        assertEquals(AudioController.getInstance().getCurrentMusic().getTitle() + " - "
                + AudioController.getInstance().getCurrentMusic().getArtist(), playing);
        widget.findViewById(R.id.widget_next).performClick();
        Screens.idle();
        // After next, the title must differ from the one before and begin with the new current
        // song's title; only that prefix is checked.
        assertNotEquals(playing, title(widget));
        assertTrue(title(widget).startsWith(AudioController.getInstance().getCurrentMusic().getTitle()));
    }

    /**
     * Because HostAppWidgetManager is listed in the class's shadows, the shadow extracted from the
     * platform manager is that subclass, which this return type relies on.
     */
    public static HostAppWidgetManager host() {
        return Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.widget_title)).getText().toString();
    }
}
