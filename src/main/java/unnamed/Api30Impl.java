package unnamed;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Key store settings from API 30.
 */
public final class Api30Impl {
    /** Each use of the key needs a fresh strong-biometric check (timeout 0, AUTH_BIOMETRIC_STRONG 2). */
    public static void setAuthenticationParameters(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, 2);
    }
}
