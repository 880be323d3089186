/*
 * Holds a kind byte; nothing here assigns instance, so it stays null until other code does.
 */
package unnamed;

/**
 * The shared helper instance that binary tables are created with (kind 17).
 */
public final class SharedState {
    public static SharedState instance;
    public final byte kind;

    public SharedState(byte kind) {
        this.kind = kind;
    }
}
