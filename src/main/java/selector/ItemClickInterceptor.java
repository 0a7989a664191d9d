package selector;

import android.view.View;

/** Told of a click on an item of a SpeedSelector; true lets the item be selected. */
public interface ItemClickInterceptor {
    boolean onItemClick(View itemView, int index);
}
