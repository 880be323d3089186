/*
 * Turns an asynchronous result into exactly one reply on a bridge dispatcher, keyed by the call
 * id. invoke adapts this to Callback and delegates to complete. complete checks the result's type
 * in a fixed order and picks the matching reject or respond method.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one bridge call once its work is done: null or a value gives an ok frame, an
 * ErrorDetail or ErrorResult an error frame. A BiometricResult is answered as such, and an
 * UpdateResult with its value or, for an UpdateFailure, an UpdateError.
 */
public final class CompletionCallback implements Callback {
    public final BridgeDispatcher handler;
    public final String id;
    public final byte kind;

    public CompletionCallback(BridgeDispatcher handler, String id, byte kind) {
        this.handler = handler;
        this.id = id;
        this.kind = kind;
    }

    public final void complete(Object result) {
        // The checks run in order and the first matching type wins, with the error types tested
        // before the value types.
        if (result instanceof ErrorResult) {
            handler.rejectWith(id, ((ErrorResult) result).error);
        } else if (result instanceof ErrorDetail) {
            handler.rejectWith(id, (ErrorDetail) result);
        } else if (result instanceof BiometricResult) {
            try {
                handler.respondBiometric(id, (BiometricResult) result);
            } catch (JSONException e) {
                // A JSON failure while building the biometric reply is rethrown unchecked, so the
                // caller of invoke sees it.
                throw new IllegalStateException(e);
            }
        } else if (result instanceof UpdateFailure) {
            UpdateFailure failure = (UpdateFailure) result;
            // The failure's code and message are wrapped under the fixed name "UpdateError".
            handler.rejectWith(id, new ErrorDetail(failure.code, "UpdateError", failure.message));
        } else if (result instanceof ResponseBase) {
            handler.respondOk(((ResponseBase) result).value(), id);
        } else if (result instanceof UpdateResult) {
            handler.respondOk(((UpdateResult) result).value, id);
        } else {
            // A null result is sent as JSONObject.NULL, so the ok frame carries a JSON null; any
            // other object is passed as it is.
            handler.respondOk(result == null ? JSONObject.NULL : result, id);
        }
    }

    @Override
    public final Object invoke(Object result) {
        complete(result);
        // Returns Unit because Callback.invoke must return a value.
        return Unit.INSTANCE;
    }
}
