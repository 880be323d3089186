/*
 * A single call, registerProvider, pairs a string key with a SavedStateSource.
 */
package unnamed;

public interface SharedRegistry {
    void registerProvider(String key, SavedStateSource provider);
}
