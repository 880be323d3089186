/*
 * The class-typed getParcelableExtra exists only from API 33, so callers must check the API level
 * first.
 */
package unnamed;

import android.content.Intent;

/**
 * The typed extra accessor of API 33.
 */
public final class IntentApi33 {
    /** The installer's confirmation intent (EXTRA_INTENT), or null. */
    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
