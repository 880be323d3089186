/*
 * Hands out an iterator; LineIterable calls it at most once.
 */
package unnamed;

import java.util.Iterator;

// Something that hands out an iterator.
public interface IteratorSource {
    Iterator iterator();
}
