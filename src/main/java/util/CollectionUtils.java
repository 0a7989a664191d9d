package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Null-safe helpers for lists and collections. */
public final class CollectionUtils {

    /** Decides whether an element is to be removed. */
    public interface Filter<T> {
        boolean shouldRemove(T item);
    }

    /** Gives the key (e.g. a name) an element is sorted or grouped by. */
    public interface KeyExtractor<T> {
        String extract(T item);
    }

    private CollectionUtils() {
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when index is not a valid position of the list (or the list is null). */
    public static boolean isInvalidIndex(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    /** True when both lists are the same object or hold equal elements in the same order. */
    public static boolean isSameList(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    /** The first element that matches, or null. */
    public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The index of the first element that matches, or -1. */
    public static <T> int indexOf(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (predicate.test(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static <T, R> List<R> map(Collection<T> collection, Function<T, R> mapper) {
        List<R> result = new ArrayList<>(size(collection));
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    /** A new list holding the one element. */
    public static <T> List<T> toList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /** Removes the elements the filter picks, in order; returns how many. */
    public static <T> int removeMatching(Collection<T> collection, Filter<T> filter) {
        return removeMatching(collection, null, filter);
    }

    /** Removes the elements the filter picks, in order, and adds them to removed (if not null); returns how many. */
    public static <T> int removeMatching(Collection<T> collection, Collection<T> removed, Filter<T> filter) {
        if (collection == null) {
            return 0;
        }
        int count = 0;
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (filter.shouldRemove(item)) {
                iterator.remove();
                count++;
                if (removed != null) {
                    removed.add(item);
                }
            }
        }
        return count;
    }
}
