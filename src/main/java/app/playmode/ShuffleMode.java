/*
 * Plays items in a private shuffled order kept in queue. randomCursor is the position being
 * played, and shuffleAnchor is where the current lap started. Each move converts the entry under
 * the cursor into its index in the caller's list through queueListener, so setQueueListener must
 * be called before any move. onQueueInitialized or onQueueAdded must fill queue first, and queue
 * is expected to hold as many items as the list. backSteps counts previous steps, and reshuffling
 * delays a new shuffle until the nextOnComplete after a lap ends.
 */
package app.playmode;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import util.AppConfig;
import util.CollectionUtils;

public class ShuffleMode extends PlayMode
{
    private final Random random = new Random();
    private final List queue = new ArrayList();
    private int backSteps;
    private int randomCursor;
    private int shuffleAnchor;
    private boolean reshuffling;

    public ShuffleMode(int repeat)
    {
        super(0, repeat);
    }

    /**
     * An item with no match gives 0, the first position, rather than -1.
     */
    private int findIndex( List list, Object item)
    {
        int i = CollectionUtils.indexOf(list, element -> queueListener.isEqual(element, item));
        return i == -1 ? 0 : i;
    }

    private void reshuffleQueue( List list, int index)
    {
        int i = list.size();
        // Two or fewer items keep their order, and the lap restarts at position 0.
        if (i <= 2)
        {
            this.randomCursor = (this.shuffleAnchor = 0);
            return;
        }
        // Example: 9 items give j = 3 and k = 6, so positions 0 to 5 and 6 to 8 are shuffled
        // apart.
        int j = Math.max(i / 3,1);
        int k = i - j;
        // shuffle the front and the tail separately so recently played items stay near the end
        shuffleRange(list, 0, k);
        shuffleRange(list, k, i);
        // Rotating by index moves the item at position 0 to position index, where the cursor and
        // the anchor restart the lap.
        Collections.rotate(list, index);
        this.randomCursor = index;
        this.shuffleAnchor = index;
        if( AppConfig.DEBUG )  Log.e("QueueDebug","reshuffleQueue :"+queue+" mRandomCursor:"+this.randomCursor);
    }

    /**
     * Walks i down from to-1 to from+1 and swaps each position with a random earlier one, so no
     * item keeps its place. A range of two always swaps, and ranges shorter than two stay as they
     * are.
     */
    private void shuffleRange( List list, int from, int to)
    {
        int i = to;
        while (i > from + 1)
        {
            i--;
            int j = this.random.nextInt(i - from) + from;
            Object current = list.get(i);
            Object swapped = list.set(j, current);
            list.set(i, swapped);
        }
    }

    public PlayMode.MoveResult next( List list, int index)
    {
        // Repeat 3 with nothing pending stays put. Otherwise the cursor steps one place round the
        // queue, wrapping at list.size(), and no pending insert is used up.
        if ((this.repeat == 3) && (!this.skipCounter.hasPending())) {
            return new MoveResult(index, false);
        }
        this.randomCursor = (1 + this.randomCursor);
        this.randomCursor %= list.size();
        int i = findIndex(list, this.queue.get(this.randomCursor));
        return new MoveResult(i, false);
    }

    public List getQueue(){
        return this.queue;
    }

    public PlayMode.MoveResult nextOnComplete( List list, int index,boolean respectRepeat)
    {
        // i is 1 only when no back steps remain. Otherwise this move uses up one back step, and
        // the reshuffle on return to the anchor further down is skipped.
        int i = this.backSteps == 0 ? 1 : 0;
        if (i == 0) {
            this.backSteps -= 1;
        }
        if( AppConfig.DEBUG )  Log.e("QueueDebug","moveToNext mRandomCursor1:"+this.queue.get(this.randomCursor));
        boolean endReached = false;
        // A reshuffle flagged at the end of the previous lap happens now, and the item returned is
        // the one at the restarted anchor.
        if (this.reshuffling) {
            this.reshuffling = false;
            reshuffleQueue(this.queue, index);
        }
        else
        {
            int j = list.size() - 1;
            // Repeat 2 advances while the cursor differs from the anchor and, once it matches or
            // the list has one item, flags a reshuffle and reports the end. Repeat 3 stays put and
            // reports the end, flagging a reshuffle at the anchor. Repeat 0 stays put silently.
            if ((!this.skipCounter.hasPending()) && (this.repeat != 1) && (respectRepeat))
            {
                if (this.repeat == 2)
                {
                    if ((j != 0) && (this.randomCursor != this.shuffleAnchor))
                    {
                        this.randomCursor = (1 + this.randomCursor);
                        this.randomCursor %= list.size();
                    }
                    else
                    {
                        this.reshuffling = true;
                        endReached = true;
                    }
                }
                else if (this.repeat == 3)
                {
                    if ((j == 0) || (this.randomCursor == this.shuffleAnchor)) {
                        this.reshuffling = true;
                    }
                    endReached = true;
                }
            }
            else
            {
                // Pending inserts, repeat 1 or respectRepeat false land here. One pending insert
                // is used up and the cursor advances, and reaching the anchor with no back steps
                // left reshuffles at once.
                this.skipCounter.decrement();
                this.randomCursor = (1 + this.randomCursor);
                this.randomCursor %= list.size();
                if ((i != 0) && (this.randomCursor == this.shuffleAnchor)) {
                    reshuffleQueue(this.queue, index);
                }
            }
        }
        if( AppConfig.DEBUG )  Log.e("QueueDebug","moveToNext mRandomCursor2:"+this.queue.get(this.randomCursor));
        int k = findIndex(list, this.queue.get(this.randomCursor));
        return new MoveResult(k, endReached);
    }

    public PlayMode.MoveResult previous( List list, int index)
    {
        // Each back step is counted so that later nextOnComplete calls use them up before lap-end
        // reshuffles resume.
        this.backSteps += 1;
        this.randomCursor -= 1;
        if (this.randomCursor < 0) {
            this.randomCursor = (list.size() - 1);
        }
        int i = findIndex(list, this.queue.get(this.randomCursor));
        return new MoveResult(i, false);
    }

    public void onQueueAdded( List list, List added, int index, Object item)
    {
        super.onQueueAdded(list, added, index, item);
        // Any change to the queue cancels a reshuffle that is still waiting.
        this.reshuffling = false;
        if( AppConfig.DEBUG )  Log.e("QueueDebug","onQueueAdded1 :"+this.queue+" mRandomCursor:"+this.randomCursor);
        // New items are appended and only the positions after the cursor are shuffled, so
        // positions up to and including the cursor keep their items.
        this.queue.addAll(added);
        shuffleRange(this.queue, this.randomCursor + 1, this.queue.size());
        if( AppConfig.DEBUG )  Log.e("QueueDebug","onQueueAdded2 :"+this.queue+" mRandomCursor:"+this.randomCursor);
    }

    public void onQueueAddedForNext( List list, List added, int index, Object item)
    {
        super.onQueueAddedForNext(list, added, index, item);
        this.reshuffling = false;
        if( AppConfig.DEBUG )  Log.e("QueueDebug","onQueueAddedForNext1 :"+this.queue+" mRandomCursor:"+this.randomCursor);
        // Play-next items go straight after the cursor, unshuffled, or start at position 0 when
        // the queue is empty.
        int i = !this.queue.isEmpty() ? this.randomCursor + 1 : 0;
        this.queue.addAll(i, added);
        if( AppConfig.DEBUG )  Log.e("QueueDebug","onQueueAddedForNext2 :"+this.queue+" mRandomCursor:"+this.randomCursor);
    }

    public void onQueueCleared( List list, int index, Object item)
    {
        super.onQueueCleared(list, index, item);
        this.reshuffling = false;
        this.queue.clear();
        this.randomCursor = 0;
    }

    public void onQueueItemChanged( List list, int index, Object item)
    {
        super.onQueueItemChanged(list, index, item);
        // The cursor follows the new current item to its position in queue, or to 0 if it is not
        // found.
        if (!this.queue.isEmpty()) {
            this.randomCursor = findIndex(this.queue, item);
        }
    }

    public void onQueueInitialized( List list, int index, Object item)
    {
        // Rebuilds queue as the current item followed by every other list item, shuffles all but
        // the first, then rotates by index. For example, with 5 items and index 2, the current
        // item ends at position 2, where the cursor and the anchor start.
        this.reshuffling = false;
        this.queue.clear();
        this.queue.add(item);
        int i = list.size();
        for (int j = 0; j < i; j++) {
            if (j != index) {
                this.queue.add(list.get(j));
            }
        }

        shuffleRange(this.queue, 1, this.queue.size());
        Collections.rotate(this.queue, index);
        this.randomCursor = (this.shuffleAnchor = index);
        if (AppConfig.DEBUG) {
            Log.e("QueueDebug", "onQueueInitialized1 :" + this.queue + " mRandomCursor:" + this.randomCursor);
        }
    }

    public void onQueueReset( List list, List added, int index, Object item)
    {
        super.onQueueReset(list, added, index, item);
        // An empty list clears everything, and otherwise queue is rebuilt from the whole list,
        // which discards the earlier shuffle order.
        if (list.isEmpty()) {
            onQueueCleared(list, index, item);
        }
        else
        {
            onQueueInitialized(list, index, item);
        }
    }

    public void onQueueItemMoved( List list, int from, int to)
    {
        // Moving an item only drops the pending play-next count and leaves the queue order
        // unchanged.
        super.onQueueItemMoved(list, from, to);
    }
}
