package selector;

import android.view.View;

/** Shows an item of a SpeedSelector as selected or not. */
public interface ItemStateListener {
    void onItemStateChanged(View itemView, boolean selected);
}
