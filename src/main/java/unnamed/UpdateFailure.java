/*
 * Failed UpdateResult whose value is always null; code and message say why the call failed.
 */
package unnamed;

/**
 * An update call that failed, with its error code and message.
 */
public final class UpdateFailure extends UpdateResult {
    public final String code;
    public final String message;

    public UpdateFailure(String code, String message) {
        super(null);
        this.code = code;
        this.message = message;
    }
}
