/*
 * Both parts are public untyped fields, null until assigned.
 */
package unnamed;

/**
 * The elements of source, each passed through transformer (an IterableHolder and a Transformer).
 */
public final class TransformingSource {
    public Object source;
    public Object transformer;
}
