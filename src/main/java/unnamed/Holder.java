package unnamed;

/**
 * The object whose value, waiter and head AtomicFieldUpdaters swap.
 */
public final class Holder {
}
