/*
 * Keeps the playback queue: an ordered item list, a cursor index, the item at that index, and the
 * PlayMode that picks the next and previous items. Each list change ends in updateCursor, which
 * keeps cursor and cursorData in step, and is followed by a PlayMode callback so the mode can
 * update its own state. Most mutating methods throw unless called on the main thread. Each
 * operation returns a QueueResult: dataChanged says the current item may have changed, and
 * queueChanged says the list changed.
 */
package app.audio.controller;

import android.util.Log;

import app.playmode.PlayMode;
import app.playmode.PlayModes;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import util.AppConfig;
import util.CollectionUtils;
import util.IntParser;

public class AudioPlayerQueue {
  /**
   * Backing list; getItems returns this list itself, not a copy.
   */
  private final List items;
  private PlayMode playMode;
  /**
   * Item at cursor, or null when the queue is empty; only updateCursor writes it.
   */
  private Object cursorData;
  private int cursor;
  /**
   * Handed to every PlayMode installed here as its queue listener.
   */
  private final ItemComparator comparator;

  /**
   * Used by removeIf, with each item and its position in the list before removal.
   */
  public interface ItemPredicate {
    boolean test(Object data, int index);
  }

  /**
   * Receives the queue item first and the matching target second.
   */
  public interface ItemCallback {
    void accept(Object data, Object replacement);
  }

  public interface IndexPredicate {
    boolean test(Object data, int index);
  }

  public AudioPlayerQueue(ItemComparator itemComparator) {
    comparator = itemComparator;
    items = new ArrayList<>();
    // Starts with the saved play mode, which gets the comparator before any queue callback.
    playMode = PlayModes.loadSavedMode();
    playMode.setQueueListener(itemComparator);
  }

  private void ensureMainThread() {
    if (!ThreadPool.isMainThread()) {
      // Queue state has no locking, so changes are kept to the main thread.
      throw new IllegalThreadStateException("Cannot run in work thread!");
    }
  }

  private void resetQueue() {
    items.clear();
    // With the list empty, updateCursor leaves cursor 0 and cursorData null before the mode is
    // told.
    updateCursor(0);
    playMode.onQueueCleared(items, cursor, cursorData);
  }

  // Falls back to the first item when the index is out of range.
  private void updateCursor(int index) {
    // Example: with 3 items, index 5 or -1 gives cursor 0 and the first item; with no items,
    // cursor 0 and null.
    if (CollectionUtils.isInvalidIndex(items, index)) {
      cursor = 0;
      cursorData = items.isEmpty() ? null : items.get(0);
    } else {
      cursor = index;
      cursorData = items.get(index);
    }
  }

  public AudioPlayerQueue.QueueResult setCursor(int index) {
    ensureMainThread();
    updateCursor(index);
    Object currentData = cursorData;
    playMode.onQueueItemChanged(items, cursor, currentData);
    // dataChanged is reported true even when the index did not change.
    return AudioPlayerQueue.QueueResult.create(true, false);
  }

  public QueueResult replaceItems(List newItems, int newIndex) {
    ensureMainThread();
    // When the lists match, the contents stay and only the cursor moves, so the mode gets
    // onQueueItemChanged instead of onQueueInitialized.
    boolean sameList = CollectionUtils.isSameList(items, newItems);
    boolean queueChanged = !sameList;
    if (!sameList) {
      items.clear();
      items.addAll(newItems);
    }
    updateCursor(newIndex);
    Object currentData = cursorData;
    if (!sameList) {
      playMode.onQueueInitialized(items, cursor, currentData);
    } else {
      playMode.onQueueItemChanged(items, cursor, currentData);
    }
    return QueueResult.create(true, queueChanged);
  }

  /**
   * Installs the new mode and starts at a random index in [0, size); for an empty list the cursor
   * is 0 with null data, and the mode gets no callback.
   */
  public QueueResult shuffleItems(List newItems, PlayMode newMode) {
    playMode = newMode;
    newMode.setQueueListener(comparator);
    boolean isEmpty = CollectionUtils.size(newItems) == 0;
    items.clear();
    if (isEmpty) {
      updateCursor(0);
    } else {
      items.addAll(newItems);
      updateCursor(new Random().nextInt(items.size()));
      playMode.onQueueInitialized(items, cursor, cursorData);
    }
    if (AppConfig.DEBUG) {
      Log.e("jdoe", "shuffle mCursor:" + cursor + "mCursorData:" + cursorData);
    }
    return QueueResult.create(true, true);
  }

  public int getCount() {
    return items.size();
  }

  public QueueResult swapItems(int index1, int index2) {
    ensureMainThread();
    if (index1 == index2 ||
        CollectionUtils.isInvalidIndex(items, index1) ||
        CollectionUtils.isInvalidIndex(items, index2)) {
      return QueueResult.EMPTY;
    }
    Collections.swap(items, index1, index2);
    playMode.onQueueItemMoved(items, index1, index2);
    // The cursor follows its item: with cursor 2, swapping 2 and 5 moves it to 5, so the current
    // item is the same and dataChanged is false.
    if (cursor == index1) {
      updateCursor(index2);
    } else if (cursor == index2) {
      updateCursor(index1);
    }
    return QueueResult.create(false, false);
  }

  public QueueResult forEachMatch(Object target, ItemCallback itemCallback) {
    ensureMainThread();
    if (target == null || items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    // Indices are collected first, so the callbacks run only after the whole equals scan.
    List<Integer> matchedIndices = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      if (target.equals(items.get(i))) {
        matchedIndices.add(i);
      }
    }
    boolean containsCursor = matchedIndices.contains(cursor);
    boolean hasMatches = !matchedIndices.isEmpty();
    for (Integer idx : matchedIndices) {
      itemCallback.accept(items.get(idx), target);
    }
    // Re-reads cursorData at the same index after the callbacks.
    if (containsCursor) {
      updateCursor(cursor);
    }
    return QueueResult.create(containsCursor, hasMatches);
  }

  public QueueResult forEachInList(List targets, AudioPlayerQueue.ItemCallback itemCallback) {
    ensureMainThread();
    if (targets == null || targets.isEmpty() || items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    boolean containsCursor = false;
    Object currentItem = getCursorData();
    // Cursor membership uses targets.contains, while the loop below matches pairs with
    // IntParser.isEqual.
    if (currentItem != null && targets.contains(currentItem)) {
      containsCursor = true;
    }
    // Every queue item is compared with every target, so one item can get several callbacks.
    for (int i = 0; i < items.size(); i++) {
      for (int j = 0; j < targets.size(); j++) {
        if (IntParser.isEqual(targets.get(j), items.get(i))) {
          itemCallback.accept(items.get(i), targets.get(j));
        }
      }
    }
    if (containsCursor) {
      updateCursor(cursor);
    }
    return QueueResult.create(containsCursor, false);
  }

  public QueueResult matchesCursor(IndexPredicate predicate) {
    ensureMainThread();
    boolean matched = false;
    for (int i = 0; i < items.size(); ++i) {
      // Once matched is true it stays true, so the result says whether any index the predicate
      // accepts equals the cursor.
      if (predicate.test(items.get(i), i) && !matched) {
        matched = (cursor == i);
      }
    }
    if (matched) {
      updateCursor(cursor);
    }
    return QueueResult.create(matched, false);
  }

  public QueueResult add(Object newItem) {
    ensureMainThread();
    // Appending never shifts the cursor; only the first item into an empty queue needs a cursor
    // update.
    boolean shouldUpdateCursor = items.isEmpty();
    items.add(newItem);
    if (shouldUpdateCursor) {
      updateCursor(0);
    }
    playMode.onQueueAdded(items, CollectionUtils.toList(newItem), cursor, cursorData);
    return QueueResult.create(shouldUpdateCursor, true);
  }

  public QueueResult addAll(List newItems) {
    ensureMainThread();
    if (newItems == null || newItems.isEmpty()) {
      // Unlike EMPTY, this result has succeed set to true.
      return QueueResult.create(false, false);
    }
    boolean shouldUpdateCursor = items.isEmpty();
    items.addAll(newItems);
    if (shouldUpdateCursor) {
      updateCursor(0);
    }
    playMode.onQueueAdded(items, newItems, cursor, cursorData);
    return QueueResult.create(shouldUpdateCursor, true);
  }

  public QueueResult addNext(Object newItem) {
    ensureMainThread();
    if (items.isEmpty()) {
      items.add(newItem);
      updateCursor(0);
      playMode.onQueueAddedForNext(items, CollectionUtils.toList(newItem), cursor, cursorData);
      return QueueResult.create(true, true);
    }
    // Inserting at cursor + 1 keeps the cursor index valid: cursor 1 in [a, b, c] gives [a, b, x,
    // c].
    if (cursor == getCount() - 1) {
      items.add(newItem);
    } else {
      items.add(cursor + 1, newItem);
    }
    playMode.onQueueAddedForNext(items, CollectionUtils.toList(newItem), cursor, cursorData);
    return QueueResult.create(false, true);
  }

  public QueueResult addAllNext(List itemsToAdd) {
    ensureMainThread();
    // An empty queue takes the items as they are, and the cursor goes to the first one.
    if (items.isEmpty()) {
      items.addAll(itemsToAdd);
      updateCursor(0);
      playMode.onQueueAddedForNext(items, itemsToAdd, cursor, cursorData);
      return QueueResult.create(true, true);
    }
    if (cursor == getCount() - 1) {
      items.addAll(itemsToAdd);
    } else {
      items.addAll(cursor + 1, itemsToAdd);
    }
    playMode.onQueueAddedForNext(items, itemsToAdd, cursor, cursorData);
    return QueueResult.create(false, true);
  }

  public QueueResult retainAll(List keepItems) {
    ensureMainThread();
    // An empty keep list returns EMPTY and removes nothing.
    if (items.isEmpty() || CollectionUtils.size(keepItems) == 0) {
      return QueueResult.EMPTY;
    }
    Object currentData = getCursorData();
    // Membership is tested through a HashSet, so it relies on equals and hashCode.
    Set keepSet = new HashSet(keepItems);
    List removedItems = new ArrayList();
    CollectionUtils.removeMatching(items, removedItems, item -> !keepSet.contains(item));
    boolean queueChanged = !removedItems.isEmpty();
    boolean dataChanged = false;
    if (queueChanged) {
      // Finds where the old current item now sits. Example: [a, b, c] with cursor 2 and keep {a,
      // c} gives [a, c], index 1, cursor 1 and dataChanged false. If the item was removed, -1
      // makes updateCursor fall back to index 0 and dataChanged is true.
      int currentIndex = items.indexOf(currentData);
      if (cursor != currentIndex) {
        if (currentIndex == -1) {
          dataChanged = true;
        }
        updateCursor(currentIndex);
      }
      playMode.onQueueReset(items, removedItems, cursor, cursorData);
    }
    return QueueResult.create(dataChanged, queueChanged);
  }

  public QueueResult clear() {
    ensureMainThread();
    if (items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    // EMPTY is returned above when the queue was already empty; here both flags are true.
    resetQueue();
    return QueueResult.create(true, true);
  }

  public PlayMode getPlayMode() {
    return playMode;
  }

  public Object getCursorData() {
    return cursorData;
  }

  public int getCursor() {
    return cursor;
  }

  public List getItems() {
    return items;
  }

  /**
   * Asks the mode for the following index without moving the cursor; returns null if that index is
   * out of range.
   */
  public Object getNextItem() {
    int nextIndex = playMode.next(items, cursor).getIndex();
    return CollectionUtils.isInvalidIndex(items, nextIndex) ? null : items.get(nextIndex);
  }

  public int getSize() {
    return items.size();
  }

  public QueueResult moveToNext(boolean useMode) {
    ensureMainThread();
    if (AppConfig.DEBUG) {
      Log.e("AudioPlayerQueue", "moveToNext oldCursor->" + cursor);
      Log.e("AudioPlayerQueue", "moveToNext useMode->" + useMode);
    }
    if (items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    int previousCursor = cursor;
    PlayMode.MoveResult moveResult = playMode.nextOnComplete(items, previousCursor, useMode);
    updateCursor(moveResult.getIndex());
    // At the end, succeed is false, but the cursor may still have moved, and dataChanged reports
    // that.
    if (moveResult.isEndReached()) {
      QueueResult result = new QueueResult();
      result.succeed = false;
      result.dataChanged = previousCursor != cursor;
      result.queueChanged = false;
      return result;
    }
    return QueueResult.create(true, false);
  }

  public QueueResult moveToPrevious() {
    ensureMainThread();
    if (items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    // dataChanged is always true here, even if the mode returns the same index.
    updateCursor(playMode.previous(items, cursor).getIndex());
    return QueueResult.create(true, false);
  }

  // Removes the item at the given index.
  public QueueResult moveTo(int targetIndex) {
    return removeIf((data, index) -> targetIndex == index);
  }

  public QueueResult removeIf(ItemPredicate predicate) {
    ensureMainThread();
    if (predicate == null || items.isEmpty()) {
      return QueueResult.EMPTY;
    }
    Object currentData = getCursorData();
    List removedItems = new ArrayList();
    // Counters are atomics because the lambda cannot reassign captured locals. index matches the
    // list position only if removeMatching tests each item once, in order.
    AtomicInteger index = new AtomicInteger(0);
    AtomicInteger newCursor = new AtomicInteger(cursor);
    AtomicBoolean cursorChanged = new AtomicBoolean(false);
    CollectionUtils.removeMatching(items, removedItems, data -> {
      int i = index.get();
      boolean test = predicate.test(data, i);
      if (test) {
        int oldCursor = cursor;
        // Each removed item before the cursor shifts it down by one. Removing the cursor item
        // keeps its index, so the next survivor takes its place, or index 0 through updateCursor
        // if none follows. Example: [a, b, c, d] with cursor 2, removing indices 0 and 2, gives
        // [b, d] and cursor 1 on d.
        if (i < oldCursor) {
          newCursor.decrementAndGet();
          cursorChanged.set(true);
        } else if (i == oldCursor && !cursorChanged.get()) {
          cursorChanged.set(true);
        }
      }
      index.incrementAndGet();
      return test;
    });
    if (cursorChanged.get()) {
      updateCursor(newCursor.get());
    }
    boolean isRemoved = !removedItems.isEmpty();
    // The mode is notified even when nothing was removed.
    playMode.onQueueReset(items, removedItems, cursor, cursorData);
    // dataChanged compares the current item before and after with IntParser.isEqual.
    return QueueResult.create(!IntParser.isEqual(currentData, getCursorData()), isRemoved);
  }

  public QueueResult removeAll(List itemsToRemove) {
    // List.contains makes this a linear search for each queue item.
    return removeIf((data, index) -> itemsToRemove.contains(data));
  }

  public QueueResult addUnique(Object newItem) {
    ensureMainThread();
    boolean wasEmpty = items.isEmpty();
    // An existing equal item is reused, so the cursor moves to it and nothing is added; otherwise
    // the new item is appended and becomes current.
    int index = items.indexOf(newItem);
    boolean added = false;
    if (index == -1) {
      items.add(newItem);
      index = items.size() - 1;
      added = true;
    }
    // wasEmpty forces an update, because on an empty queue cursor 0 already equals the new index
    // 0.
    boolean cursorChanged = wasEmpty || cursor != index;
    if (cursorChanged) {
      updateCursor(index);
    }
    if (added) {
      playMode.onQueueAdded(items, CollectionUtils.toList(newItem), cursor, cursorData);
    }
    return QueueResult.create(cursorChanged, added);
  }

  public void setPlayMode(PlayMode newMode) {
    playMode = newMode;
    newMode.setQueueListener(comparator);
    // An empty queue gets no onQueueInitialized.
    if (!items.isEmpty()) {
      playMode.onQueueInitialized(items, cursor, cursorData);
    }
  }

  public static class QueueResult {
    /**
     * Shared result with every flag false, succeed included, while create always sets succeed to
     * true.
     */
    public static final AudioPlayerQueue.QueueResult EMPTY = new AudioPlayerQueue.QueueResult();
    private boolean dataChanged, queueChanged;
    private boolean succeed;

    public static AudioPlayerQueue.QueueResult create(boolean dataChanged, boolean queueChanged) {
      QueueResult result = new QueueResult();
      result.succeed = true;
      result.dataChanged = dataChanged;
      result.queueChanged = queueChanged;
      return result;
    }

    public boolean isDataChanged() {
      return dataChanged;
    }

    public boolean isQueueChanged() {
      return queueChanged;
    }

    public boolean isSucceed() {
      return succeed;
    }

    @Override
    public String toString() {
      return "QueueResult{succeed=" + succeed + ", dataChanged=" + dataChanged + ", queueChanged=" + queueChanged + "}";
    }
  }
}
