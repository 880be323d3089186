/*
 * Implementations hand out their MapRegistry through getModelStore.
 */
package unnamed;

/**
 * Owns the store of its view models.
 */
public interface ModelStoreOwner {
    MapRegistry getModelStore();
}
