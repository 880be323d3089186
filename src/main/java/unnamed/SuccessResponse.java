/*
 * An HTTP success result that carries a status code and a body; value gives the page a JSON object
 * with both.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuccessResponse implements ResponseBase {
    public final int status;
    public final String body;

    public SuccessResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /**
     * What the page gets: {status, body}.
     */
    @Override
    public final Object value() {
        try {
            // For example, status 200 with body "ok" gives {"status":200,"body":"ok"}.
            return new JSONObject().put("status", this.status).put("body", this.body);
        } catch (JSONException e) {
            // JSONException is a checked exception, so it is wrapped in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SuccessResponse) {
                SuccessResponse successResponse = (SuccessResponse) obj;
                // Two responses are equal when both their status and their body match, which
                // agrees with hashCode below.
                if (this.status == successResponse.status && this.body.equals(successResponse.body)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return (Integer.hashCode(this.status) * 31) + this.body.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Success(status=" + this.status + ", body=" + this.body + ")";
    }
}
