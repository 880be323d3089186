/*
 * Finishes a pending save request. The picker's outcome arrives as an OutputResult and becomes a
 * success or error reply under the request id. A chosen document is registered in the handler's
 * activeSaves under a new handle, and the handler's saveInProgress flag is cleared whatever the
 * outcome.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Answers a fileSave once the picker is done: a chosen document becomes a live save named by a
 * new handle ({handle}); nothing chosen is "cancelled", a document that can't be opened
 * "write_failed".
 */
public final class FileCallback implements Callback {
    public final SaveFileHandler handler;
    public final BridgeAnswerFunction result;
    public final String id;
    public final double size;
    public final BridgeAnswerFunction failure;

    public FileCallback(SaveFileHandler handler, BridgeAnswerFunction result, String id, double size, BridgeAnswerFunction failure) {
        this.handler = handler;
        this.result = result;
        this.id = id;
        this.size = size;
        this.failure = failure;
    }

    @Override
    public final Object invoke(Object o) {
        Object value = ((OutputResult) o).value;
        SaveFileHandler handler = this.handler;
        try {
            if (value instanceof SaveDocument) {
                String handle = (String) handler.handleSupplier.get();
                // size is truncated to a long; for example, 1024.9 becomes 1024.
                handler.activeSaves.put(handle, new SaveState((SaveDocument) value, (long) this.size));
                this.result.resolve(this.id, new JSONObject().put("handle", handle));
            } else if (value == null) {
                this.failure.resolve(this.id, new ErrorDetail("cancelled", "AbortError", "no file was chosen"));
            } else {
                this.failure.resolve(this.id, new ErrorDetail("write_failed", "Error", "could not open the file"));
            }
        } catch (Exception e) {
            // Any exception from the supplier, the map or building the JSON becomes an "internal"
            // error reply instead of escaping.
            this.failure.resolve(this.id, new ErrorDetail("internal", "Error", "internal error"));
        } finally {
            // The flag is cleared under the handler's lock even after a failure, so a finished or
            // failed save doesn't leave the next one blocked.
            synchronized (handler) {
                handler.saveInProgress = false;
            }
        }
        return Unit.INSTANCE;
    }
}
