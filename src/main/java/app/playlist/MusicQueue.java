/*
 * Groups songs under a first song that identifies the group. equals and hashCode compare only
 * first, so two queues with the same first song are equal whatever items they hold. The item list
 * is created lazily, and the enabled flag starts true and changes only through its setter.
 */
package app.playlist;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicQueue {
   private List items;
   private boolean enabled;
   private final Music first;

   public MusicQueue(Music first) {
      this.enabled = true;
      this.first = first;
   }

   /**
    * The first call creates the list with first at index 0, so after one add size is 2; before any
    * add or setItems, size is 0 and getMusic fails.
    */
   public void add2(Music music) {
      if (this.items == null) {
         this.items = new ArrayList();
         this.items.add(this.first);
      }

      this.items.add(music);
   }

   public Music getMusic(int index) {
      return (Music)this.items.get(index);
   }

   public int size() {
      List list = this.items;
      return list == null ? 0 : list.size();
   }

   public Music getFirst() {
      return this.first;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         MusicQueue queue = (MusicQueue)other;
         return this.first.equals(queue.first);
      } else {
         return false;
      }
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * Replaces the list as given, without inserting first, so index 0 holds whatever the caller put
    * there.
    */
   public void setItems(List items) {
      this.items = items;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public int hashCode() {
      return this.first.hashCode();
   }

   public void sortByDuration() {
      List list = this.items;
      if(list != null) {
         // Orders items ascending by getLastPlayed; returning the sign of the long difference
         // instead of casting it to int keeps large gaps from overflowing.
         Collections.sort(list, (o1, o2) -> {
            final long diff = ((Music) o1).getLastPlayed() - ((Music) o2).getLastPlayed();
            return diff > 0L ? 1 : (diff < 0L ? -1 : 0);
         });
      }

   }
}
