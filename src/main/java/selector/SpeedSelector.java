package selector;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A row of views of which one is selected, like the speed buttons: a click selects the view clicked. */
public class SpeedSelector implements View.OnClickListener {
    private final ItemStateListener stateListener;
    private final List<View> items = new ArrayList<>();
    private ItemClickInterceptor selectListener;
    private int selectedIndex = -1;

    public SpeedSelector() {
        this(null);
    }

    /** The listener shows each item's state; without one the views are set selected. */
    public SpeedSelector(ItemStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setItems(View[] views) {
        for (View item : items) {
            item.setOnClickListener(null);
        }
        items.clear();
        items.addAll(Arrays.asList(views));
        for (View item : items) {
            item.setOnClickListener(this);
        }
        updateStates();
    }

    /** Takes the views with these ids under the root. */
    public void bindViews(View root, int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
        }
        setItems(views);
    }

    /** Takes the children of the parent whose tag is the given one. */
    public void bindButtons(ViewGroup parent, String tag) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (tag.equals(child.getTag())) {
                views.add(child);
            }
        }
        setItems(views.toArray(new View[0]));
    }

    public List<View> getItems() {
        return items;
    }

    public void setOnSelectListener(ItemClickInterceptor selectListener) {
        this.selectListener = selectListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the item at the index; -1 selects none. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        updateStates();
    }

    private void updateStates() {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == selectedIndex;
            if (stateListener != null) {
                stateListener.onItemStateChanged(items.get(i), selected);
            } else {
                items.get(i).setSelected(selected);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int index = items.indexOf(view);
        if (index < 0 || index == selectedIndex) {
            return;
        }
        if (selectListener == null || selectListener.onItemClick(view, index)) {
            setSelectedIndex(index);
        }
    }
}
