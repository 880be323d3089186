/*
 * A mutable slot; iterable is typed as Object and is null until it is assigned.
 */
package unnamed;

/**
 * The source of a TransformingSource: iterable is the Iterable it reads.
 */
public final class IterableHolder {
    public Object iterable;
}
