package unnamed;

/**
 * Maps each element that a ReadOnlyIterator reads.
 */
public interface Transformer extends Callback {
}
