/*
 * Maps flat adapter positions to group and child indices for subclasses that only know groups and
 * their children. refreshItemPositions turns the child counts into a table of group start
 * positions. The item count, view type and binding are all read from that table through a binary
 * search. The table must be rebuilt after counts change and before RecyclerView asks again, which
 * notifyDataChanged does in that order.
 */
package expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/** A RecyclerView adapter of groups, each followed by its children; a group with no children shown is collapsed. */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /** The adapter position of each group, and the total count at the end. */
    private int[] groupStarts = new int[]{0};

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, List payloads);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List payloads);

    /** Counts the positions again after groups were expanded or collapsed. */
    public void refreshItemPositions() {
        int groupCount = getGroupCount();
        // Holds one slot per group plus one for the total. For example, child counts 2, 0 and 1
        // give [0, 3, 4, 6], so there are 6 items.
        int[] starts = new int[groupCount + 1];
        int position = 0;
        for (int i = 0; i < groupCount; i++) {
            starts[i] = position;
            position += 1 + getChildCount(i);
        }
        starts[groupCount] = position;
        groupStarts = starts;
    }

    public void notifyDataChanged() {
        refreshItemPositions();
        notifyDataSetChanged();
    }

    /** @return the group that holds the adapter position */
    private int findGroup(int position) {
        int low = 0;
        // Searches only the group slots and leaves out the total. With no groups, high is -1, the
        // loop does not run and 0 is returned.
        int high = groupStarts.length - 2;
        while (low < high) {
            // Rounding mid up makes low = mid move forward, so the loop ends. It finds the last
            // start not above the position: 5 in [0, 3, 4, 6] gives group 2.
            int mid = (low + high + 1) >>> 1;
            if (groupStarts[mid] <= position) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    @Override
    public int getItemCount() {
        return groupStarts[groupStarts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return groupStarts[findGroup(position)] == position ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int group = findGroup(position);
        int start = groupStarts[group];
        if (position == start) {
            onBindGroupViewHolder(holder, group, payloads);
        } else {
            // The child index counts from the row after the group row: position 5 in group 2,
            // which starts at 4, gives child 0.
            onBindChildViewHolder(holder, group, position - start - 1, payloads);
        }
    }
}
