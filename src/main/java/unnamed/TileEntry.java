/*
 * An immutable record of one offset range with a label and the cache it belongs to. Offsets are
 * stored as given; nothing checks that start precedes end.
 */
package unnamed;

/**
 * One entry of a TileCache, from startOffset to endOffset.
 */
public final class TileEntry {
    public final long startOffset;
    public final long endOffset;
    public final String label;
    public final TileCache cache;

    public TileEntry(long startOffset, long endOffset, String label, TileCache cache) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.label = label;
        this.cache = cache;
    }
}
