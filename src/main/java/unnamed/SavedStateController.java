/*
 * Holds one registry, created as an ArchTaskExecutor with kind 0 and typed as StateRegistry.
 */
package unnamed;

/**
 * An activity's saved-state registry.
 */
public final class SavedStateController {
    public final StateRegistry registry = new ArchTaskExecutor((byte) 0);
}
