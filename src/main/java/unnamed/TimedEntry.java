package unnamed;

public abstract class TimedEntry {
    public long deadline;
    public TimedEntryQueue owner;
    public final String name;
    public final boolean repeating;

    public TimedEntry(String str, boolean z) {
        // A null name throws NullPointerException here.
        str.getClass();
        this.name = str;
        this.repeating = z;
        // -1 marks that no deadline has been set yet.
        this.deadline = -1L;
    }

    public abstract long getDelay();

    @Override // java.lang.Object
    public final String toString() {
        return this.name;
    }
}
