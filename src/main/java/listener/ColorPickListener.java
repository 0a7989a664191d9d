package listener;

import android.view.View;

/** Told when the user clicks an item of a list: the item, the clicked view and its position. */
public interface ColorPickListener {
    void onItemClick(Object item, View view, int position);
}
