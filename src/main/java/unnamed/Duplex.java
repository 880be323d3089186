/*
 * Exposes a readable source and a sink together as one object for two-way streaming.
 */
package unnamed;

public interface Duplex {
    ReadableSource getSource();

    Sink getSink();
}
