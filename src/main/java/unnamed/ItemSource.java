package unnamed;

/**
 * A source of items that ObjectIterable walks.
 */
public interface ItemSource extends Iterable {
}
