package unnamed;

import org.json.JSONObject;

public final class JsonNullTask implements ResultSupplier {
    public final byte kind;
    public final BridgeDispatcher owner;
    public final String tag;

    public JsonNullTask(final BridgeDispatcher bridgeHandler2, final String tag, final byte kind) {
        super();
        this.kind = kind;
        this.owner = bridgeHandler2;
        this.tag = tag;
    }

    /**
     * Both kinds answer under tag with JSONObject.NULL and return Unit.INSTANCE; kind does not
     * change what is sent.
     */
    @Override
    public final Object get() {
        final byte kind = this.kind;
        final Unit instance = Unit.INSTANCE;
        final String tag = this.tag;
        final BridgeDispatcher handler2 = this.owner;
        switch (kind) {
            case 0: {
                Object jsonObjectNULL = JSONObject.NULL;
                handler2.respondOk(jsonObjectNULL, tag);
                return instance;
            }
            default: {
                Object jsonObjectNULL2 = JSONObject.NULL;
                handler2.respondOk(jsonObjectNULL2, tag);
                return instance;
            }
        }
    }
}
