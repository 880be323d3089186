/*
 * Both fields copy RecreateHelper's static Method values when this class initializes and keep them
 * from then on.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * RecreateHelper's two performStopActivity methods, under the names the stop task reads.
 */
public final class ActivityStopMethods {
    public static final Method stopWithReason = RecreateHelper.performStopMethod;
    public static final Method stopLegacy = RecreateHelper.performStopLegacyMethod;
}
