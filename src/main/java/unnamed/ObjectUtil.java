/*
 * Static helpers that share no state.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** Small shared helpers. */
public final class ObjectUtil {
    public static boolean areEqual(Object a, Object b) {
        // Null-safe: two nulls are equal, and null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    public static String jsonToString(JSONObject json) {
        return json.toString();
    }

    /** Runs the action with the current activity, or with null when none is resumed. */
    public static void dispatch(Callback action) {
        action.invoke(ActivityTracker.currentActivity());
    }

    public static List singletonList(Object element) {
        // The list holds exactly one element; add or remove throws UnsupportedOperationException.
        return Collections.singletonList(element);
    }

    /**
     * Throws unless radix is a valid Character radix (2 to 36).
     */
    public static int checkRadix(int radix) {
        // For example, 16 returns 16, while 1 or 37 throws.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }
}
