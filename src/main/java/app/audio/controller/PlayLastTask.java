/*
 * Second step after LoadAndPlayTask. It fills the controller's queue from the loaded songs only
 * while the queue is still empty, and restores the last song and position from lastPlayData, read
 * as [musicId, positionMs]. It always marks the controller prepared afterwards and runs any play()
 * that was requested while loading.
 */
package app.audio.controller;

import android.util.Log;

import com.prisario.music.entity.Music;

import java.util.Arrays;
import java.util.List;

import util.AppConfig;

class PlayLastTask implements Runnable {
    final LoadAndPlayTask task;
    final List musics;

    PlayLastTask(LoadAndPlayTask controller, List musics) {
        this.task = controller;
        this.musics = musics;
    }

    @Override
    public void run() {
        // Skips the restore if something was queued while loading ran, so that queue is kept.
        if (task.controller.queue.getSize() == 0) {  // 未做其他操作才执行
            // Restores the position only for exactly two entries whose id is not -1; anything else
            // starts at index 0.
            if (task.lastPlayData != null && task.lastPlayData.length == 2 && task.lastPlayData[0] != -1) {
                // 有位置信息才恢复上次位置
                if (AppConfig.DEBUG)
                    Log.e("AudioController", "lastPlayData:" + Arrays.toString(task.lastPlayData));
                // This Music carries only the id, so indexOf depends on Music.equals. If there is
                // no match, the index is clamped to 0.
                Music lastMusic = new Music(task.lastPlayData[0]);
                int startIndex = Math.max(0, musics.indexOf(lastMusic));
                // 替换队列并定位到指定位置
                AudioPlayerQueue.QueueResult result = task.controller.queue.replaceItems(musics, startIndex);
                if (result.isDataChanged()) {
                    task.controller.player.notifyMusicChanged(task.controller.getCurrentMusic(), 24);
                }
                // Seeks only for a positive position when the current item really is the last
                // song. After a fallback to index 0 it may be a different song.
                if (task.lastPlayData[1] > 0 && lastMusic.equals(task.controller.getCurrentMusic())) {
                    task.controller.seekTo(task.lastPlayData[1], false);
                }
                task.controller.handleQueueResult(result);
            } else {
                // 无位置信息，从头开始
                AudioPlayerQueue.QueueResult result = task.controller.queue.replaceItems(musics, 0);
                task.controller.handleQueueResult(result);
            }
        }

        // Mark as prepared and trigger pending play operation
        task.controller.prepared = true;
        if (task.controller.playPending) {
            task.controller.playPending = false;
            task.controller.play();
        }
    }
}
