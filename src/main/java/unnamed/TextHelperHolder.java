/*
 * A mutable slot for a text view's helper, held as an untyped Object.
 */
package unnamed;

/**
 * Holds a text view's TextHelperImpl.
 */
public final class TextHelperHolder {
    public Object impl;
}
