/*
 * Converts between play modes and a four-slot index used for storage, labels and icons. It also
 * builds the next mode for the repeat, cycle and shuffle buttons from the mode that
 * AudioController currently holds. Index 0 is sequential with repeat 0, index 1 is sequential with
 * repeat 2, index 2 is sequential with repeat 1, and index 3 is shuffle with repeat 1.
 */
package app.playmode;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public abstract class PlayModes
{
    /**
     * Any index outside 0, 2 and 3, including 1 and unexpected saved values, maps to sequential
     * with repeat 2.
     */
    private static PlayMode modeFromIndex(int index)
    {
        switch (index)
        {
            default:
                return PlayMode.create(1, 2);
            case 0:
                return PlayMode.create(1, 0);
            case 2:
                return PlayMode.create(1, 1);
            case 3:
                return PlayMode.create(0, 1);
        }
    }

    /**
     * Shuffle takes precedence, so every shuffle mode reads as 3 whatever its repeat, and a
     * sequential mode with repeat 3 falls through to 1.
     */
    public static int getModeIndex(PlayMode playMode)
    {
        if (playMode.isShuffle()) {
            return 3;
        }
        if (playMode.getRepeat() == 1) {
            return 2;
        }
        if (playMode.getRepeat() == 0) {
            return 0;
        }
        return 1;
    }

    public static int getModeName( PlayMode oldMode, PlayMode newMode)
    {
        int i = getModeIndex(newMode);
        switch (i)
        {
            default:
                return R.string.play_mode_list;
            case 0:
                return R.string.play_mode_one_cycle;
            case 2:
                return R.string.play_mode_list_cycle;
            case 3:
                return R.string.play_mode_list_rand;
        }
    }

    public static int getModeIcon( PlayMode playMode)
    {
        switch (getModeIndex(playMode))
        {
            default:
                return R.drawable.vector_mode_order;
            case 0:
                return R.drawable.vector_mode_single;
            case 2:
                return R.drawable.vector_mode_circle;
            case 3:
                return R.drawable.vector_mode_random;
        }
    }

    public static PlayMode cycleRepeat()
    {
        PlayMode current = AudioController.getInstance().getAudioMode();
        // Repeat cycles 0, 1, 2 and back to 0 while the mode is kept, and a repeat of 3 wraps to
        // 1.
        int i = (1 + current.getRepeat()) % 3;
        return PlayMode.create(current.getMode(), i);
    }

    public static PlayMode cycleMode()
    {
        // Moves through indices 0, 1, 2, 3 and back to 0, so any shuffle mode is followed by
        // sequential repeat 0.
        int i = (1 + getModeIndex(AudioController.getInstance().getAudioMode())) % 4;
        return modeFromIndex(i);
    }

    public static PlayMode toggleShuffle()
    {
        PlayMode current = AudioController.getInstance().getAudioMode();
        // Flips mode between 0 and 1 but keeps the repeat, so a shuffle built here can carry any
        // repeat. saveMode still stores it as index 3, which reloads with repeat 1.
        int i = (1 + current.getMode()) % 2;
        return PlayMode.create(i, current.getRepeat());
    }

    public static PlayMode loadSavedMode()
    {
        int i = MusicPreferences.getInstance().getPlayMode();
        return modeFromIndex(i);
    }

    public static void saveMode( PlayMode playMode)
    {
        MusicPreferences.getInstance().setPlayMode(getModeIndex(playMode));
    }
}
