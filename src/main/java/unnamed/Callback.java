/*
 * Describes a one-argument function. apply is only another name for invoke.
 */
package unnamed;

/**
 * A function of one argument.
 */
public interface Callback {
    Object invoke(Object arg);

    default Object apply(Object arg) {
        return invoke(arg);
    }
}
