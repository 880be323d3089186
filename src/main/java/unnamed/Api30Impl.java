/*
 * Ties a key being generated to strong biometric authentication; setUserAuthenticationParameters
 * exists only from API 30, so callers must check the version first.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Key store settings from API 30.
 */
public final class Api30Impl {
    /** Each use of the key needs a fresh strong-biometric check (timeout 0). */
    public static void setAuthenticationParameters(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
    }
}
