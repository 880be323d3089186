/*
 * Records a bound method by its arity, receiver, declaring class, name and signature, all fixed at
 * construction; toString shows only the name.
 */
package unnamed;

/**
 * A function bound to a named method of its receiver.
 */
public abstract class BaseFunction {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;

    public BaseFunction(int arity, Object receiver, Class owner, String name, String signature) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "function " + name;
    }
}
