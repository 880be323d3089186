/*
 * Subclasses supply itemCount and get; size delegates to itemCount, and AbstractList builds its
 * other read methods on those two.
 */
package unnamed;

import java.util.AbstractList;

/**
 * A read-only list that its subclasses define by itemCount and get.
 */
public abstract class IndexedSource extends AbstractList {
    public IndexedSource(int unused) {
    }

    public abstract int itemCount();

    @Override
    public final int size() {
        return itemCount();
    }
}
