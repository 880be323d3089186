/*
 * Base of parcels whose fields are addressed by numeric ids. Subclasses implement moving to a
 * field, writing a field header and making child parcels.
 */
package unnamed;

/**
 * A parcel of numbered fields; the caches are shared with the child parcels that copy makes.
 */
public abstract class VersionedParcelBase {
    /**
     * The three caches are passed in rather than created here, so a child parcel from copy can
     * receive the parent's same map objects. Entries cached once are then reused throughout the
     * tree.
     */
    public final ArrayHashMap readCache;
    public final ArrayHashMap writeCache;
    public final ArrayHashMap classCache;

    public VersionedParcelBase(ArrayHashMap readCache, ArrayHashMap writeCache, ArrayHashMap classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** A child parcel for a nested object, from the current position. */
    public abstract VersionedParcelBase copy();

    /** Moves to field id; false when the parcel has no such field. */
    public abstract boolean matchesField(int id);

    /** Starts field id. */
    public abstract void writeFieldHeader(int id);
}
