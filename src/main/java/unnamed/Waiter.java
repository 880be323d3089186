/*
 * Stateless class whose single shared EMPTY instance serves as a marker value.
 */
package unnamed;

/**
 * A waiter; EMPTY marks a holder whose waiters were taken.
 */
public final class Waiter {
    public static final Waiter EMPTY = new Waiter();
}
