/*
 * A mutable slot; settings is null until it is assigned.
 */
package unnamed;

/**
 * Holds the settings whose value the result is made from.
 */
public final class InitOptions {
    public LazyValue settings;
}
