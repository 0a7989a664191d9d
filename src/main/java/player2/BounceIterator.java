/*
 * Yields an int array's values in a back-and-forth order, going forward to the last element and
 * then backward to the first without returning an end twice in a row. The position and reverse
 * fields keep the cursor between calls to next, and reset restarts it at index 0 going forward.
 */
package player2;

/**
 * Walks through the values back and forth, reversing direction at each end.
 */
public class BounceIterator {
    private int position;
    private boolean reverse;
    private int[] values;

    public BounceIterator(int[] array) {
        this.values = array;
    }

    public int next() {
        int[] items = this.values;
        int index = this.position;
        int value = items[index];
        if (!this.reverse) {
            if (index == items.length - 1) {
                int[] array = this.values;
                // With three values the order is 0,1,2,1,0,1,2. A one-element array keeps position
                // 0 and never turns reverse on.
                this.position = Math.max(0, array.length - 2);
                this.reverse = array.length > 1;
            } else {
                this.position = index + 1;
            }
        } else if (index == 0) {
            this.position = 1;
            this.reverse = false;
        } else {
            this.position = index - 1;
        }
        return value;
    }

    public int size() {
        return this.values.length;
    }

    public void reset() {
        this.position = 0;
        this.reverse = false;
    }
}
