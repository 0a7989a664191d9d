/*
 * Base for queue navigation policies. A mode value (0 for shuffle, otherwise sequential) and a
 * repeat value define the policy. Subclasses answer next, nextOnComplete and previous with a
 * MoveResult that holds the index to play and an end flag. The onQueue callbacks let a mode follow
 * playlist changes. A SkipCounter shared with subclasses counts items inserted to play next, and
 * while it is positive the subclasses advance through the list regardless of repeat.
 */
package app.playmode;

import android.util.Log;

import app.audio.controller.ItemComparator;

import java.util.List;

import util.AppConfig;

public abstract class PlayMode
{
    protected final int mode;
    protected final int repeat;
    protected final SkipCounter skipCounter;
    protected ItemComparator queueListener;

    PlayMode(int mode, int repeat)
    {
        this.mode = mode;
        this.repeat = repeat;
        this.skipCounter = new SkipCounter();
    }

    /**
     * Mode 0 gives ShuffleMode, and any other value gives a sequential mode that stores 1, so
     * create(5, r).getMode() returns 1.
     */
    public static PlayMode create(int mode, int repeat)
    {
        if (mode == 0) {
            return new ShuffleMode(repeat);
        }
        return new SequentialPlayMode(repeat);
    }

    public int getRepeat()
    {
        return this.repeat;
    }

    public int getMode()
    {
        return this.mode;
    }

    /**
     * Returns null here, and ShuffleMode overrides it with its own shuffled order.
     */
    public List getQueue()
    {
        return null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        PlayMode playMode = (PlayMode)other;
        if ((this.mode == playMode.mode) && (this.repeat == playMode.repeat)) {
            return true;
        }
        return false;
    }

    public boolean isShuffle(){
        return this.mode == 0;
    }

    public void onQueueAdded( List list, List added, int index, Object item) {}

    public void onQueueAddedForNext( List list, List added, int index, Object item)
    {
        int i = list.size();
        int j = added.size();
        if (j > 0) {
            // When the added items make up the whole list, one fewer is counted. For example,
            // adding 3 items that leave the list at size 3 counts 2, while adding 3 to a list that
            // ends at size 5 counts 3.
            if (i == j) {
                j--;
            }
            this.skipCounter.add(j);
        }
    }

    public void onQueueCleared( List list, int index, Object item)
    {
        // Clearing, resetting or moving items drops any pending play-next count.
        this.skipCounter.reset();
    }

    public void onQueueItemChanged( List list, int index, Object item) {}

    public void onQueueInitialized( List list, int index, Object item) {}

    public void onQueueReset( List list, List added, int index, Object item)
    {
        this.skipCounter.reset();
    }

    public void onQueueItemMoved( List list, int from, int to)
    {
        this.skipCounter.reset();
    }

    public abstract MoveResult next( List list, int index);

    public abstract MoveResult nextOnComplete( List list, int index, boolean respectRepeat);

    public abstract MoveResult previous( List list, int index);

    public void setQueueListener( final ItemComparator queueListener) {
        this.queueListener = queueListener;
    }

    /**
     * The count never drops below zero, because decrement stops at zero and reset only touches
     * positive counts. add takes the amount as given.
     */
    protected static class SkipCounter
    {
        private int count;

        public void add(int amount)
        {
            this.count += amount;
            if( AppConfig.DEBUG )  Log.e("QueueDebug", "append :" + this.count);
        }

        public void reset()
        {
            if (this.count > 0) {
                this.count = 0;
            }
        }

        public void decrement()
        {
            if (this.count > 0) {
                this.count -= 1;
            }
        }

        public boolean hasPending(){
            return this.count > 0;
        }
    }

    /**
     * Immutable result of a move: the index to play and whether the end of the queue was reached.
     */
    public static class MoveResult
    {
        private final int index;
        private final boolean endReached;

        public MoveResult(int index, boolean endReached)
        {
            this.index = index;
            this.endReached = endReached;
        }

        public int getIndex()
        {
            return this.index;
        }

        public boolean isEndReached()
        {
            return this.endReached;
        }
    }
}
