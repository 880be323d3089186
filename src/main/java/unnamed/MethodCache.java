/*
 * Holds a shared Method, a checked flag, and a load-time API 27+ test.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class MethodCache {
    public static boolean checked;
    public static Method method;
    public static final boolean isApi27Plus = Build.VERSION.SDK_INT >= 27;

}
