/*
 * get searches from the end, so a repeated header answers with its last value; toString writes one
 * "name: value" line per pair. The unmodifiable wrapper is a view of the given list, which is why
 * HeadersUtil passes fresh copies.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable HTTP headers in order, as (name, value) ValuePairs; names compare ignoring case.
 */
public final class HeaderList implements Iterable {
    public final List pairs;

    public HeaderList(List pairs) {
        this.pairs = Collections.unmodifiableList(pairs);
    }

    public final int size() {
        return this.pairs.size();
    }

    /**
     * The last value of name, or null.
     */
    public final String get(String name) {
        // For pairs "A: 1" then "a: 2", get("A") returns "2".
        for (int i = this.pairs.size() - 1; i >= 0; i--) {
            ValuePair pair = (ValuePair) this.pairs.get(i);
            if (((String) pair.first).equalsIgnoreCase(name)) {
                return (String) pair.second;
            }
        }
        return null;
    }

    @Override
    public final Iterator iterator() {
        return this.pairs.iterator();
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        for (Object pair : this.pairs) {
            // Every pair ends with a newline, so an empty list prints an empty string.
            s.append(((ValuePair) pair).first).append(": ").append(((ValuePair) pair).second).append('\n');
        }
        return s.toString();
    }
}
