/*
 * Abstract named entry with a deadline, an owning queue and a repeat flag. Subclasses supply the
 * delay.
 */
package unnamed;

public abstract class TimedEntry {
    public long deadline;
    public TimedEntryQueue owner;
    public final String name;
    public final boolean repeating;

    public TimedEntry(String name, boolean repeating) {
        // Throws NullPointerException on a null name.
        name.getClass();
        this.name = name;
        this.repeating = repeating;
        this.deadline = -1L;
    }

    public abstract long getDelay();

    @Override // java.lang.Object
    public final String toString() {
        return this.name;
    }
}
