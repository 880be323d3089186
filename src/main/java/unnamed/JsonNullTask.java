/*
 * Supplier that, when called, sends a success response carrying JSONObject.NULL under the stored
 * tag through the BridgeDispatcher and returns Unit.INSTANCE.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonNullTask implements ResultSupplier {
    public final byte kind;
    public final BridgeDispatcher owner;
    public final String tag;

    public JsonNullTask(final BridgeDispatcher owner, final String tag, final byte kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final Object get() {
        final byte kind = this.kind;
        final Unit instance = Unit.INSTANCE;
        final String tag = this.tag;
        final BridgeDispatcher owner = this.owner;
        // Both branches do the same thing, so kind does not change the outcome.
        switch (kind) {
            case 0: {
                owner.respondOk(JSONObject.NULL, tag);
                return instance;
            }
            default: {
                owner.respondOk(JSONObject.NULL, tag);
                return instance;
            }
        }
    }
}
