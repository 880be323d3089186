package unnamed;

/**
 * The parent of a TileCache.
 */
public interface ResourceParent extends ResourceKey {
}
