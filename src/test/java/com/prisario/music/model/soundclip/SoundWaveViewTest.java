/*
 * Builds a 100-frame MP3 in memory, loads it as an AudioClip into a SoundWaveView and checks how
 * the view clamps the clip's start and end and maps them to frame numbers. It then saves the
 * chosen frame range through an OutputTarget that returns an in-memory stream and records whether
 * the save committed.
 */
package com.prisario.music.model.soundclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import app.audio.AudioClip;
import app.export.OutputTarget;

@RunWith(RobolectricTestRunner.class)
public class SoundWaveViewTest {
    // MPEG-1 layer III, 128 kbps, 44100 Hz, no padding: 417 bytes, 1152 samples (about 26 ms) a frame
    private static final int FRAME = 417;

    private static byte[] mp3(int frames) {
        byte[] data = new byte[frames * FRAME];
        for (int i = 0; i < frames; i++) {
            // Each frame starts with the same four header bytes; the rest stays zero apart from
            // byte 10.
            data[i * FRAME] = (byte) 0xff;
            data[i * FRAME + 1] = (byte) 0xfb;
            data[i * FRAME + 2] = (byte) 0x90;
            data[i * FRAME + 3] = (byte) 0x64;
            // The frame index at byte 10 makes every frame unique, so the byte comparison below
            // catches a copy of the wrong frames.
            data[i * FRAME + 10] = (byte) i; // part of the frame's side info
        }
        return data;
    }

    @Test
    public void clipBoundsKeepOneFrameAndSaveWritesTheChosenFrames() throws Exception {
        byte[] data = mp3(100);
        AudioClip clip = AudioClip.create("/music/song.mp3", new ByteArrayInputStream(data));
        assertEquals(100, clip.getFrameCount());
        SoundWaveView view = new SoundWaveView(RuntimeEnvironment.getApplication());
        view.setSoundFile(clip);
        int duration = view.getDuration();
        // 100 frames of 1152 samples at 44100 Hz last 115200 / 44100 ≈ 2612.2 ms.
        assertEquals(2612, duration);
        assertEquals(duration, view.getClipRightMilliseconds());

        // the start can't pass the end less one frame, the end can't pass the start plus one frame
        view.setClipLeft(duration, false);
        assertEquals(duration - view.getMinRangeTime(), view.getClipLeftMilliseconds());
        view.setClipLeft(262, false);
        view.setClipRight(0);
        assertEquals(262 + view.getMinRangeTime(), view.getClipRightMilliseconds());
        view.setClipRight(600);
        // 262 ms is about 10.03 frames of 26.12 ms and 600 ms about 22.97, which the view maps to
        // frames 10 and 23.
        assertEquals(10, view.getStartFrame());
        assertEquals(23, view.getEndFrame());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean[] committed = new boolean[1];
        OutputTarget target = new OutputTarget() {
            @Override
            public OutputStream open() {
                return out;
            }

            @Override
            public void commit(OutputStream stream, boolean success) {
                committed[0] = success;
            }
        };
        // Saves 13 frames starting at frame 10, that is frames 10 to 22.
        assertTrue(clip.save(target, view.getStartFrame(), view.getEndFrame() - view.getStartFrame()));
        assertTrue(committed[0]);
        // Those frames span bytes 4170 up to, but not including, 9591 of the source.
        assertArrayEquals(Arrays.copyOfRange(data, 10 * FRAME, 23 * FRAME), out.toByteArray());
    }
}
