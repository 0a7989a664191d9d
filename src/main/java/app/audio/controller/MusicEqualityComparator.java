/*
 * Treats two queue items as the same music only when both are non-null Music objects with equal id
 * and equal sequence; items of any other type fail the cast.
 */
package app.audio.controller;

import com.prisario.music.entity.Music;

public class MusicEqualityComparator implements ItemComparator {
  @Override
  public boolean isEqual(Object data1, Object data2) {
    return isSameMusic((Music) data1, (Music) data2);
  }

  public boolean isSameMusic(Music music1, Music music2) {
    return music1 != null
        && music2 != null
        && music1.getId() == music2.getId()
        && music1.getSequence() == music2.getSequence();
  }
}
