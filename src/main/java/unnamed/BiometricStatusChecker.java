/*
 * Takes the application context from the initializer once, then asks BiometricManager on every
 * call.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

/**
 * Asks the system whether the given authenticators can be used now.
 */
public final class BiometricStatusChecker {
    public final Context context;

    public BiometricStatusChecker(ExecutorInitializer initializer) {
        this.context = initializer.appContext;
    }

    /**
     * The BiometricManager answer: 0 ready, 11 none enrolled, 12 no hardware, 15 security update
     * required, 1 hardware unavailable. A device without the service counts as having no hardware;
     * below API 30, where the prompt cannot be limited to these authenticators, it is unavailable.
     */
    public final int getStatus(int authenticators) {
        // canAuthenticate with authenticator flags exists only from API 30, so earlier releases
        // get a fixed answer without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
        }
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        // getSystemService gives null when the service is absent; that case is reported as a
        // status code rather than thrown.
        if (manager == null) {
            return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        }
        return manager.canAuthenticate(authenticators);
    }
}
