/*
 * Backs a list with the enum's entries array as given; get throws for an index out of range, as
 * array access does.
 */
package unnamed;

/**
 * The entries of an enum as a read-only list, in declaration order.
 */
public final class EnumValues extends IndexedSource {
    public final Object[] entries;

    public EnumValues(Object[] entries) {
        super(0);
        this.entries = entries;
    }

    @Override
    public final int itemCount() {
        return this.entries.length;
    }

    @Override
    public final Object get(int index) {
        return this.entries[index];
    }
}
