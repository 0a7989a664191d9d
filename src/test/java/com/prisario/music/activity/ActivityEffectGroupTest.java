/*
 * Picks an effect group from the play screen's effect button and checks that it is applied to the
 * equalizer and marked as in use. Tapping the use button in the third row gives effect id 1 and
 * audio session id 1. It also sets the in-use label and puts the 3D rotate group name in the
 * header.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppStart;
import app.Screens;
import app.audio.controller.AudioController;
import app.player.control.EqualizerController;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityEffectGroupTest {

    @Test
    public void aChosenGroupIsUsedAndKept() throws Exception {
        MusicPlayActivity play = ActivityVisualizerFullTest.openPlayScreen(AppStart.boot());
        play.findViewById(R.id.music_play_effect).performClick();
        ActivityEffectGroup groups = Screens.follow(play);
        RecyclerView list = groups.findViewById(R.id.effect_group_recycle_view);
        TextView use = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.group_effect_item_use);
        use.performClick();
        // The main looper is drained so the click's work lands before the equalizer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EqualizerController.getInstance().getAudioEffect().getId());
        assertEquals(1, EqualizerController.getInstance().getAudioSessionId());
        assertEquals(groups.getString(R.string.in_use), use.getText().toString());
        assertEquals(groups.getString(R.string.equalizer_effect_3d_rotate),
                ((TextView) groups.findViewById(R.id.effect_group_name)).getText().toString());
        // Playback is stopped so the shared AudioController is left idle.
        AudioController.getInstance().stop();
        Screens.idle();
    }
}
