/*
 * Tests DragCallback.onMove against a real RecyclerView with a three-item adapter. A move calls
 * the adapter's onItemMove, which swaps items, and a predicate on the target position can refuse
 * the move. setUp lays the list out so each item has a bound view holder.
 */
package drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragCallbackTest {
    private RecyclerView recyclerView;
    private ListAdapter adapter;

    /** Swaps its items on a move, as the app's reorderable lists do. */
    private static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAdapter {
        /**
         * Each test gets a new adapter from setUp, so every test starts from a, b, c.
         */
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            Collections.swap(items, fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }
    }

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        // Measuring and laying out at 300 by 600 pixels creates holders for all three rows;
        // without layout, findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 600);
    }

    private RecyclerView.ViewHolder holder(int position) {
        // Returns the holder bound to an adapter position, or null if that row is not laid out.
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void dragMovesTheItemInTheAdapterList() {
        // With a null predicate the move goes through: onMove returns true and items 0 and 1 swap.
        assertTrue(new DragCallback(null).onMove(recyclerView, holder(0), holder(1)));
        assertEquals(Arrays.asList("b", "a", "c"), adapter.items);
    }

    @Test
    public void aPositionThePredicateRefusesIsNotMovedOnto() {
        // the playlist screen keeps its header at position 0
        assertFalse(new DragCallback(position -> position > 0).onMove(recyclerView, holder(1), holder(0)));
        // A refused move leaves the list untouched.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.items);
    }
}
