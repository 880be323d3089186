/*
 * Base result of an update call: on success value holds the reply object; UpdateFailure passes
 * null.
 */
package unnamed;

import org.json.JSONObject;

/**
 * What an update call answers: this with its reply value on success, or an UpdateFailure.
 */
public class UpdateResult {
    public final JSONObject value;

    public UpdateResult(JSONObject value) {
        this.value = value;
    }
}
