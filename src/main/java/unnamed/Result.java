/*
 * A callback that forwards a background status to the page. invoke turns the status into JSON,
 * resolves the pending page call callId through the handler's resolver, and then returns Unit.
 */
package unnamed;

/**
 * Answers one page call with the background status it is given. Kind 0 follows the battery
 * request and kind 1 the notification request; both answer the same way.
 */
public final class Result implements Callback {
    public final BridgeHandler handler;
    public final String callId;
    public final byte kind;

    public Result(BridgeHandler handler, String callId, byte kind) {
        this.handler = handler;
        this.callId = callId;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object status) {
        // The cast means invoke accepts only a BackgroundStatus; any other object throws
        // ClassCastException.
        handler.resolver.resolve(callId, ResourceUtils.toJson((BackgroundStatus) status));
        return Unit.INSTANCE;
    }
}
