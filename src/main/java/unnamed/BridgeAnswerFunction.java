/*
 * Routes an answer back through the BridgeDispatcher stored as receiver. resolve picks respondOk
 * or rejectWith by kind, and the same id goes into the frame either way.
 */
package unnamed;

/**
 * A handler's answer method bound to the handler. Kinds 0 and 2 are ok(id, value): a success
 * frame. Any other kind is fail(id, error): an error frame.
 */
public final class BridgeAnswerFunction extends BaseFunction {
    public final byte kind;

    public BridgeAnswerFunction(int arity, Object receiver, Class owner, String name, String signature, byte kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    public final void resolve(String id, Object value) {
        BridgeDispatcher handler = (BridgeDispatcher) this.receiver;
        switch (kind) {
            case 0:
            case 2:
                handler.respondOk(value, id);
                return;
            default:
                // The value must be an ErrorDetail here. Anything else throws ClassCastException
                // before a frame is sent.
                handler.rejectWith(id, (ErrorDetail) value);
        }
    }
}
