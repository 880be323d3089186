/*
 * Carries the receiver, owner, name, signature and kind of a method reference. get always calls
 * updateEnabledCallbacks on the receiver as an OnBackDispatcher and returns Unit, whatever those
 * fields hold.
 */
package unnamed;

/**
 * A reference to a no-argument method of receiver; kind 2 is OnBackDispatcher's
 * updateEnabledCallbacks.
 */
public final class FunctionRef extends ArityLambda implements ResultSupplier {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final byte kind;

    public FunctionRef(int arity, Object receiver, Class owner, String name, String signature, byte kind) {
        super(arity);
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        ((OnBackDispatcher) receiver).updateEnabledCallbacks();
        // Unit stands for the method's empty result.
        return Unit.INSTANCE;
    }
}
