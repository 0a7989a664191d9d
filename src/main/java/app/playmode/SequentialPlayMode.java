/*
 * Plays the list in order. next and nextOnComplete advance the index according to repeat and any
 * pending play-next count, and previous steps back, wrapping from the first item to the last.
 */
package app.playmode;

import java.util.List;

public class SequentialPlayMode extends PlayMode
{
    public SequentialPlayMode(int repeat)
    {
        super(1, repeat);
    }

    public PlayMode.MoveResult next( List list, int index)
    {
        int i = list.size() - 1;
        // With no pending inserts, repeat 2 advances and wraps to 0 at the last item or in a
        // one-item list, and repeats 0 and 3 keep the index. Pending inserts or repeat 1 take the
        // plain advance below, so with 4 items index 3 becomes 0.
        if ((!this.skipCounter.hasPending()) && (this.repeat != 1))
        {
            if (this.repeat == 2)
            {
                if ((i != 0) && (index != i))
                {
                    index++;
                }
                else
                {
                    index = 0;
                }
            }
        }
        else if (index + 1 > i)
        {
            index = 0;
        }
        else
        {
            index++;
        }
        return new MoveResult(index, false);
    }

    public PlayMode.MoveResult nextOnComplete( List list, int index, boolean respectRepeat)
    {
        int i = list.size() - 1;
        boolean endReached = true;
        // respectRepeat false forces the plain advance, which also uses up one pending insert.
        // Otherwise repeat 0 keeps the index without an end, repeat 3 keeps it and reports the
        // end, and repeat 2 reports the end only when it wraps to 0.
        if ((!this.skipCounter.hasPending()) && (this.repeat != 1) && (respectRepeat))
        {
            if (this.repeat == 2)
            {
                if ((i != 0) && (index != i))
                {
                    index++;
                    endReached = false;
                }
                else
                {
                    index = 0;
                }
            }
            else if (this.repeat != 3)
            {
                endReached = false;
            }
        }
        else
        {
            this.skipCounter.decrement();
            if (index + 1 > i) {
                index = 0;
            }
            else
            {
                index++;
            }
            endReached = false;
        }
        return new MoveResult(index, endReached);
    }

    public PlayMode.MoveResult previous( List list, int index)
    {
        // An empty list yields index -1.
        index -= 1;
        if (index < 0) {
            index = list.size() - 1;
        }
        return new MoveResult(index, false);
    }
}
