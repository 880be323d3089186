/*
 * Holds just a fixed label string given at construction.
 */
package unnamed;

/**
 * A named queue of timed entries; the name labels its log lines.
 */
public final class TimedEntryQueue {
    public final String label;

    public TimedEntryQueue(String label) {
        this.label = label;
    }
}
