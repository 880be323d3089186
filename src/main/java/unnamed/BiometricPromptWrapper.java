/*
 * Builds a BiometricPrompt for one cipher and routes every outcome to the AuthenticationListener
 * on the executor. A negative-button tap and a system error both become onAuthenticationError. A
 * success becomes onAuthenticationSucceeded with the caller's own CryptoCallback, so the cipher
 * passed to the listener is the one that was wrapped. The listener's lock lets only the first
 * outcome count.
 */
package unnamed;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * Shows the system fingerprint prompt for a cipher and reports to the listener on the executor.
 */
public final class BiometricPromptWrapper {
    public final Activity activity;
    public final Executor executor;
    public final AuthenticationListener listener;

    public BiometricPromptWrapper(Activity activity, Executor executor, AuthenticationListener listener) {
        this.activity = activity;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Only strong biometrics may unlock the key; the negative button cancels like the
     * system's own cancel. The prompt builder throws when a text is missing.
     */
    public final void authenticate(PromptInfo info, final CryptoCallback crypto) {
        // setAllowedAuthenticators exists only from API 30; the status check reports the prompt
        // unavailable below that.
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(info.title)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setNegativeButton(info.negativeText, executor,
                        (dialog, which) -> listener.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON))
                .build();
        // A fresh CancellationSignal is made and not kept, so this code has no handle to cancel
        // the prompt itself.
        prompt.authenticate(new BiometricPrompt.CryptoObject(crypto.cipher), new CancellationSignal(), executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onAuthenticationError(errorCode);
                    }

                    // The system hands back the cipher it was given.
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        listener.onAuthenticationSucceeded(crypto);
                    }
                });
    }
}
