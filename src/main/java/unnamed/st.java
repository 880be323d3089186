package unnamed;

/**
 * The task SwitchSupplier kind 8 hands to its owner.
 */
public final class st {
    public final en owner;
    public final byte kind;

    public st(en owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
