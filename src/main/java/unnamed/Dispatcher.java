/*
 * A two-argument callback that returns a result, typed as Object throughout.
 */
package unnamed;

/**
 * A function of two arguments.
 */
public interface Dispatcher {
    Object invoke(Object first, Object second);
}
