/*
 * Pairs the receiving owner with a kind byte; the class holds no logic.
 */
package unnamed;

/**
 * The task SwitchSupplier kind 8 hands to its owner.
 */
public final class OwnerTask {
    public final TaskReceiver owner;
    public final byte kind;

    public OwnerTask(TaskReceiver owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
