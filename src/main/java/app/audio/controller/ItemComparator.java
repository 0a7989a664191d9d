/*
 * Equality test for queue items, given to each PlayMode as its queue listener.
 */
package app.audio.controller;

public interface ItemComparator {
  boolean isEqual(Object data1, Object data2);
}
