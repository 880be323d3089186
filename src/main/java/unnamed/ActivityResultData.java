/*
 * Passes the result code and intent straight to SavedStateRecord, adding no state.
 */
package unnamed;

import android.content.Intent;

/**
 * The result of a plain activity launch.
 */
public final class ActivityResultData extends SavedStateRecord {
    public ActivityResultData(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
