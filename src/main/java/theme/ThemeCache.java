/*
 * Holds theme registrations in one static weak map from view to a listener-and-tag pair, so a view
 * the app no longer references drops out without an explicit removal. Every method is synchronized
 * on the class. getEntries hands out flattened copies that can be iterated outside the lock, while
 * invalidate drops only the views whose context chain reaches the given context.
 */
package theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.ThemeListener;

/**
 * The views registered for theming, each with its listener and tag; dropped per activity or all at once.
 */
public final class ThemeCache {
    private static final Map<View, Object[]> VIEWS = new WeakHashMap<>();

    private ThemeCache() {
    }

    public static synchronized void put(View view, ThemeListener listener, Object tag) {
        VIEWS.put(view, new Object[]{listener, tag});
    }

    /** A copy of the registered views: view, listener, tag. */
    public static synchronized List<Object[]> getEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (Map.Entry<View, Object[]> entry : VIEWS.entrySet()) {
            entries.add(new Object[]{entry.getKey(), entry.getValue()[0], entry.getValue()[1]});
        }
        return entries;
    }

    /** Drops the views of the given activity. */
    public static synchronized void invalidate(Context context) {
        Iterator<View> iterator = VIEWS.keySet().iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view != null && belongsTo(view.getContext(), context)) {
                iterator.remove();
            }
        }
    }

    public static synchronized void invalidateAll() {
        VIEWS.clear();
    }

    /**
     * A view's context may wrap the activity, so the check compares identity at each layer and
     * follows getBaseContext down the chain. It stops at the first context that is not a
     * ContextWrapper.
     */
    private static boolean belongsTo(Context viewContext, Context context) {
        while (viewContext != null) {
            if (viewContext == context) {
                return true;
            }
            viewContext = viewContext instanceof ContextWrapper ? ((ContextWrapper) viewContext).getBaseContext() : null;
        }
        return false;
    }
}
