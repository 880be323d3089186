/*
 * A one-argument sink whose accept takes any object and returns nothing.
 */
package unnamed;

/**
 * Takes one value.
 */
public interface ResultConsumer {
    void accept(Object value);
}
