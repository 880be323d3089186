package unnamed;

/**
 * A waiting thread's node, updated through AtomicFieldUpdaters.
 */
public final class Node {
}
