/*
 * Two mutable fields: the source iterable and the number of leading items to skip.
 */
package unnamed;

/**
 * items without their first count elements, read through an ArrayIterator of kind 2.
 */
public final class CollectionSource {
    public Iterable items;
    public int count;
}
