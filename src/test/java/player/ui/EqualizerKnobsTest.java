/*
 * Opens the equalizer while music plays, turns the bass and virtual knobs halfway with a
 * three-event drag each, and picks the fourth reverb entry from a dialog. It then checks the
 * strengths and gain set on the engine's effects. It reuses EqualizerFragmentTest's
 * openWhilePlaying and live helpers and, like that class, stops playback and drains the main
 * looper after each test.
 */
package player.ui;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.Screens;
import app.audio.controller.AudioController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.EqualizerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The equalizer's two knobs (a class of its own: a second boot in one JVM does not play again). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EqualizerKnobsTest {

    @After
    public void stopMusic() {
        AudioController.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theKnobsTurnBassBoostAndLoudnessAndTheReverbSetsTheVirtualizer() throws Exception {
        EqualizerActivity equalizer = EqualizerFragmentTest.openWhilePlaying();
        // Each turn is followed by idle so the knob's change reaches the engine before the next
        // step.
        turnToTop(equalizer.findViewById(R.id.equalizer_bass_rotate));
        Screens.idle();
        turnToTop(equalizer.findViewById(R.id.equalizer_virtual_rotate));
        Screens.idle();
        equalizer.findViewById(R.id.equalizer_reverb_layout).performClick();
        // The reverb choices come from the latest dialog shown, which the click above opened.
        ListView reverbs = ShadowDialog.getLatestDialog().findViewById(R.id.material_dialog_list);
        // No row view is passed; position and id 3 pick the fourth entry, which the label check
        // below expects to be Large room.
        reverbs.performItemClick(null, 3, 3);
        assertEquals("Large room", ((TextView) equalizer.findViewById(R.id.equalizer_reverb)).getText().toString());
        // The virtualizer's 500 is read after the reverb choice; the bass boost's 500 and the
        // loudness gain of 750 are read after the two half turns.
        assertEquals(500, ((Virtualizer) EqualizerFragmentTest.live("virtualizer")).getRoundedStrength());
        assertEquals(500, ((BassBoost) EqualizerFragmentTest.live("bassBoost")).getRoundedStrength());
        // getTargetGain returns a float, so it is cast to int for an exact comparison with 750.
        assertEquals(750, (int) ((LoudnessEnhancer) EqualizerFragmentTest.live("loudness")).getTargetGain());
    }

    // drags the knob from its start to the top of its arc: half way
    private static void turnToTop(View knob) {
        // All three events share one timestamp, so only the positions shape the gesture.
        long now = SystemClock.uptimeMillis();
        // Presses at the knob's bottom-left corner, x 0 and y equal to its height, taken as the
        // start of the arc.
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, knob.getHeight(), 0));
        // Moves to the top centre, half the width across and y 0, which is halfway along the arc.
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, knob.getWidth() / 2f, 0, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, knob.getWidth() / 2f, 0, 0));
    }
}
