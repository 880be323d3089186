/*
 * Holds one parsed bridge line as two public final strings, set once in the constructor.
 */
package unnamed;

/**
 * One accepted bridge line: its transport name and the line as Tor takes it, without the
 * "bridge" keyword.
 */
public final class BridgeLine {
    public final String transport;
    public final String line;

    public BridgeLine(String transport, String line) {
        this.transport = transport;
        this.line = line;
    }
}
