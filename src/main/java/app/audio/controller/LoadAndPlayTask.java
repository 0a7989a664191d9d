/*
 * Loads the songs of a MusicSet through the controller, then posts a PlayLastTask with that list
 * through TaskExecutor. That task restores the queue using lastPlayData, which holds the last song
 * id and position.
 */
package app.audio.controller;

import com.prisario.music.entity.MusicSet;

import java.util.List;

import util.TaskExecutor;

class LoadAndPlayTask implements Runnable {
    final AudioController controller;
    final MusicSet musicSet;
    final int[] lastPlayData;

    LoadAndPlayTask(AudioController controller, MusicSet musicSet, int[] lastPlayData) {
        this.controller = controller;
        this.musicSet = musicSet;
        this.lastPlayData = lastPlayData;
    }

    @Override
    public void run() {
        final List musicList = controller.loadSetMusics(musicSet);
        TaskExecutor.getInstance().post(new PlayLastTask(this, musicList));
    }
}
