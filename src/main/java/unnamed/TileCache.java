/*
 * Caches TileEntry objects by start offset in a LongKeyArray, creating each one on first request
 * and returning that same one afterwards.
 */
package unnamed;

public class TileCache extends Resource {
    public volatile TileEntry primaryEntry;
    public volatile TileEntry secondaryEntry;
    public final LongKeyArray entries;

    public TileCache(ResourceParent parent, int number, String text) {
        super(parent, IdCounter.idSeed.incrementAndGet());
        entries = new LongKeyArray(6);
    }

    public TileEntry getOrCreateEntry(long startOffset, long endOffset, String label) {
        TileEntry entry;
        // Lookup and store share one lock, so two threads asking for the same startOffset get one
        // entry; a later call's endOffset and label are ignored.
        synchronized (this.entries) {
            LongKeyArray entries = this.entries;
            Object found = entries.lookup(startOffset);
            if (found == null) {
                TileEntry newEntry = new TileEntry(startOffset, endOffset, label, this);
                entries.store(startOffset, newEntry);
                found = newEntry;
            }
            entry = (TileEntry) found;
        }
        return entry;
    }
}
