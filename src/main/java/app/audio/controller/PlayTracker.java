/*
 * Counts plays. onPlayStart records the start in the database and, for a valid id, remembers the
 * music. Once the position passes three quarters of the value from getTrackNumber, onProgress
 * raises the disc-number field by one. It then runs a play-count increase on a background task and
 * posts the current music back to AudioController.
 */
package app.audio.controller;

import com.prisario.music.entity.Music;

import event.MusicChangeEvent;

import util.TaskExecutor;

import data.BackgroundTask;
import data.MusicDatabase;

public class PlayTracker {
  private Music currentMusic;

  public void onProgress(int currentPosition, int progress) {
    // Example: a value of 200000 gives a threshold of 150000. Clearing currentMusic means each
    // start is counted at most once.
    if (currentMusic != null && currentPosition >= currentMusic.getTrackNumber() * 3 / 4) {
      Music music = currentMusic;
      currentMusic.setDiscNumber(currentMusic.getDiscNumber() + 1);
      currentMusic = null;
      if (MusicUtil.isValidMusicId(music.getId())) {
        BackgroundTask.execute(new Runnable() {
          @Override
          public void run() {
            MusicDatabase.getInstance().increasePlayCount(music.getId());
            TaskExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                AudioController.getInstance().onMusicChanged2(AudioController.getInstance().getCurrentMusic());
              }
            });
          }
        });
      }
    }
  }

  public void onPlayStart(Music music, int trackNumber) {
    // A missing stored value is filled from the caller's nonzero one, and listeners are told the
    // music changed.
    if (music.getTrackNumber() <= 0 && trackNumber != 0) {
      music.setTrackNumber(trackNumber);
      AudioController.getInstance().notifyMessage(new MusicChangeEvent(music));
    }
    if (MusicUtil.isValidMusicId(music.getId())) {
      BackgroundTask.execute(new Runnable() {
        @Override
        public void run() {
          MusicDatabase.getInstance().updatePlayRecord(music.getId(), System.currentTimeMillis(), music.getTrackNumber());
        }
      });
      currentMusic = music;
    }
  }
}
