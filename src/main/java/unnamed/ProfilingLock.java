/*
 * A single static join helper that writes into a caller's StringBuilder and returns that same
 * builder.
 */
package unnamed;

import java.util.Iterator;

/**
 * Joins items into a StringBuilder.
 */
public final class ProfilingLock {
    /**
     * Appends prefix, the items (each through transform when given) split by separator, and
     * postfix. truncated would mark a cut list; these joins have no limit.
     */
    public static StringBuilder appendTo(Iterable items, StringBuilder out, String separator, String prefix, String postfix, String truncated, Callback transform) {
        out.append(prefix);
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            // Without a transform, an item goes through String.valueOf, so null prints "null";
            // with a transform, its result must be a CharSequence.
            out.append(transform == null ? String.valueOf(item) : (CharSequence) transform.invoke(item));
            // The separator goes only between items: [1, 2] with ", ", "[" and "]" gives "[1, 2]",
            // and no items at all gives "[]".
            if (it.hasNext()) {
                out.append(separator);
            }
        }
        out.append(postfix);
        return out;
    }
}
