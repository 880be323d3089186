/*
 * A progress record for one save; written starts at 0 and is the only mutable field.
 */
package unnamed;

/** One live save: its document, the announced size and the bytes written so far. */
public final class SaveState {
    public final SaveDocument writer;
    public final long expected;
    public long written;

    public SaveState(SaveDocument writer, long expected) {
        this.writer = writer;
        this.expected = expected;
    }
}
