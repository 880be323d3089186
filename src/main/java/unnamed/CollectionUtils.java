/*
 * Static helpers that build new lists, sets and maps by walking iterables with for-each loops.
 * They keep encounter order through ArrayList, LinkedHashSet and LinkedHashMap. Several build on
 * each other: distinct goes through toSet, and tail and concat start from toList. Each result is a
 * fresh collection that the caller owns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Copies and slices of collections; none changes its argument.
 */
public final class CollectionUtils {

    /**
     * The ArrayList constructor copies the items, so later changes to items do not show in the
     * result.
     */
    public static <T> List<T> copyOf(Collection<T> items) {
        return new ArrayList<>(items);
    }

    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        // Works for any iterable, including one that is not a collection; an empty one gives an
        // empty list.
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** The distinct items, in their first order. */
    public static Set toSet(Iterable items) {
        // Duplicates by equals collapse to their first occurrence; for example, [b, a, b] gives
        // {b, a}.
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    public static boolean contains(Iterable items, Object element) {
        // A collection answers through its own contains. Other iterables are scanned with
        // Objects.equals, so a null element matches a null item.
        if (items instanceof Collection) {
            return ((Collection) items).contains(element);
        }
        for (Object item : items) {
            if (Objects.equals(item, element)) {
                return true;
            }
        }
        return false;
    }

    public static Object getOrNull(List items, int index) {
        // An out-of-range index, including a negative one, gives null instead of throwing. A null
        // stored at a valid index also gives null, so the two cases look the same.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The distinct items, in their first order. */
    public static List distinct(Iterable items) {
        return new ArrayList(toSet(items));
    }

    /**
     * Adds into the caller's destination and returns that same object, so a set destination drops
     * duplicates.
     */
    public static Collection toCollection(Iterable items, Collection destination) {
        for (Object item : items) {
            destination.add(item);
        }
        return destination;
    }

    public static ArrayList plusElement(Collection items, Object element) {
        // Copies first, so items itself is left unchanged.
        ArrayList list = new ArrayList(items);
        list.add(element);
        return list;
    }

    /** A map of each pair's first to its second, in order. */
    public static Map toMap(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            // Each item must be a ValuePair, or the cast throws ClassCastException. A later pair
            // with the same first replaces the value but keeps the key's first position.
            ValuePair pair = (ValuePair) item;
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** The collection's size, or defaultSize for an iterable of unknown size. */
    public static int sizeOrDefault(Iterable items, int defaultSize) {
        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }

    /** A hash map capacity that holds expectedSize entries without growing. */
    public static int mapCapacity(int expectedSize) {
        // A negative size is returned as it is.
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Small sizes get one extra slot; for example, 2 gives 3.
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Divides by the 0.75 load factor and adds one; for example, 12 gives 12 / 0.75 + 1 =
            // 17.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        // Sizes of 1073741824 and above are capped at Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    public static Object first(List items) {
        // An empty list throws NoSuchElementException rather than returning null.
        if (items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return items.get(0);
    }

    /** The first count items. */
    public static List head(List items, int count) {
        // A count larger than the list is clamped, so head([a, b], 5) gives [a, b]. The result is
        // a copy, not a subList view.
        return new ArrayList(items.subList(0, Math.min(count, items.size())));
    }

    /** All but the first count items. */
    public static List tail(Iterable items, int count) {
        // Reads the whole iterable first. A count past the end yields an empty list, and tail([a,
        // b, c], 2) gives [c].
        List list = toList(items);
        return new ArrayList(list.subList(Math.min(count, list.size()), list.size()));
    }

    public static ArrayList concat(Iterable first, Iterable second) {
        // The cast works because toList always builds an ArrayList. The items of first come before
        // those of second.
        ArrayList list = (ArrayList) toList(first);
        for (Object item : second) {
            list.add(item);
        }
        return list;
    }

    /**
     * The items, each turned into text by transform, joined by ", ". mask 31 means that the
     * separator, prefix, postfix, limit and truncation mark take their defaults.
     */
    public static String joinToString(Iterable items, String separator, Callback transform, int mask) {
        // When bit 1 of mask is set, the separator argument is replaced by ", ".
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            // Without a transform each item goes through String.valueOf, so null prints as "null".
            // A transform must return a CharSequence.
            sb.append(transform == null ? String.valueOf(item) : (CharSequence) transform.invoke(item));
            // The separator goes only between items, so [1, 2, 3] gives "1, 2, 3" with no trailing
            // separator.
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
