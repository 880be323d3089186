/*
 * Lets a platform object hand out the application Context it holds.
 */
package unnamed;

import android.content.Context;

/**
 * A platform that knows the application context.
 */
public interface ApplicationContextHolder {
    Context getContext();
}
