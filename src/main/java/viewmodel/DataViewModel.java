package viewmodel;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;

/**
 * Objects a screen keeps by key across its re-creation.
 */
public class DataViewModel extends ViewModel {
    private final SparseArray<Object> data = new SparseArray<>();

    public Object get(int key) {
        return data.get(key);
    }

    public void put(int key, Object value) {
        data.put(key, value);
    }
}
