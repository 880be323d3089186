/*
 * Manages a biometric-protected AES key in the Android keystore and the fingerprint prompt that
 * unlocks it. createWrapKey makes the key, authenticate shows the prompt with a cipher bound to
 * the result, and checkUsable and getBiometricStatus report whether a prompt can be shown now. A
 * key counts as present only when both the keystore alias and the key file in the no-backup
 * directory exist. The promptOpen flag is read by checkUsable to refuse a second prompt while one
 * is open.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import app.dorvatia.MainActivity;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds the wrap key under keystore alias "dorvatia_vault_wrap_v1" together with a key file in the
 * no-backup directory; both must exist for the key to count as present.
 */
public final class BiometricVault {
    /**
     * Read by checkUsable to block a second prompt; nothing in this class sets it.
     */
    public boolean promptOpen;
    /**
     * The application context is kept rather than the caller's context, so the vault does not hold
     * on to an activity.
     */
    public final Context context;

    public BiometricVault(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SecretKey createWrapKey(boolean strongBox) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // The key is a 256-bit AES/GCM key that needs user authentication and becomes invalid once
        // a new biometric is enrolled.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("dorvatia_vault_wrap_v1", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256)
                .setRandomizedEncryptionRequired(true).setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.R) {
            // On API 30 and later, the authentication parameters are set by the Api30Impl helper
            // instead of the older validity-duration call.
            Api30Impl.setAuthenticationParameters(builder);
        } else {
            // A validity of -1 means no time window, so every use of the key needs its own
            // authentication.
            builder.setUserAuthenticationValidityDurationSeconds(-1);
        }
        // StrongBox exists from API 28.
        if (strongBox && sdk >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true);
        }
        // Generating through the AndroidKeyStore provider stores the key under the alias given in
        // the spec.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(builder.build());
        return keyGenerator.generateKey();
    }

    public static void authenticate(MainActivity mainActivity, Cipher cipher, String title, String negativeText, Callback callback) {
        // The same LockState goes to the listener and the catch block below, so the callback
        // reports at most one failure from these two places.
        LockState lockState = new LockState();
        AuthenticationListener authenticationListener = new AuthenticationListener(lockState, callback);
        if (negativeText == null) {
            negativeText = "Cancel";
        }
        // An empty or null title is rejected before any prompt is built; a null negative text was
        // already replaced with "Cancel".
        if (TextUtils.isEmpty(title)) {
            ErrorThrower.throwIllegalArg("Title must be set and non-empty.");
            return;
        }
        if (BooleanUtils.allowsDeviceCredential(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            ErrorThrower.throwIllegalArg("Negative text must not be set if device credential authentication is allowed.");
            return;
        }
        PromptInfo promptInfo = new PromptInfo(title, negativeText, (byte) 5);
        try {
            Executor mainExecutor;
            // Prompt callbacks need an executor on the main thread. From API 28 the activity
            // supplies one; before that, a Handler on the main looper is wrapped instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mainExecutor = MainExecutorApi28.get(mainActivity);
            } else {
                Looper mainLooper = mainActivity.getMainLooper();
                Handler handler = new Handler(mainLooper);
                mainExecutor = new HandlerExecutor(handler, (byte) 2);
            }
            // The cipher goes into a CryptoCallback, so a successful prompt hands back a cipher
            // that has been unlocked by authentication.
            new BiometricPromptWrapper(mainActivity, mainExecutor, authenticationListener).authenticate(promptInfo, new CryptoCallback(cipher));
        } catch (Exception e) {
            String message = "prompt: ".concat(e.getClass().getSimpleName());
            AppLogger.logger.log('W', "BiometricUnlock", message);
            // If the listener has already set locked, this catch path does not report
            // "unavailable" a second time.
            if (!lockState.locked) {
                lockState.locked = true;
                callback.apply(new TaggedValue("unavailable"));
            }
        }
    }

    public final File keyFile() {
        return new File(this.context.getNoBackupFilesDir(), "biometric-vault-key.bin");
    }

    /**
     * Returns null when a prompt can be shown; otherwise returns an ErrorInfo with a code and a
     * message.
     */
    public final ErrorInfo checkUsable(MainActivity mainActivity) {
        if (this.promptOpen) {
            return new ErrorInfo("failed", "A fingerprint prompt is already open");
        }
        // The activity must exist, must not be finishing and must not have saved its fragment
        // state, because a prompt cannot be attached in any of those cases.
        if (mainActivity != null && !mainActivity.isFinishing() && !((HostCallbacks) mainActivity.fragmentController.host).fragmentManager.isStateSaved()) {
            if (getBiometricStatus().available) {
                return null;
            }
            return new ErrorInfo("unavailable", CryptoErrors.describe("unavailable"));
        }
        return new ErrorInfo("unavailable", "Open Dorvatia to use the fingerprint sensor");
    }

    public final BiometricStatus getBiometricStatus() {
        // Asks the biometric manager whether strong biometrics can be used right now.
        int status = new BiometricStatusChecker(new ExecutorInitializer(this.context, (byte) 0)).getStatus(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        boolean keyPresent;
        // Both checks are needed: a key file with no alias, for example after the keystore was
        // cleared, gives keyPresent false.
        if (keyFile().isFile()) {
            boolean aliasPresent = false;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                aliasPresent = keyStore.containsAlias("dorvatia_vault_wrap_v1");
            } catch (Exception e) {
                // An unreadable key store counts as having no wrap key
            }
            keyPresent = aliasPresent;
        } else {
            keyPresent = false;
        }
        // Each known status code maps to a reason string, and any other code becomes
        // "unavailable". keyPresent is reported either way.
        if (status == BiometricManager.BIOMETRIC_SUCCESS) {
            return new BiometricStatus(true, keyPresent, null);
        } else if (status == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED) {
            return new BiometricStatus(false, keyPresent, "update_required");
        } else if (status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            return new BiometricStatus(false, keyPresent, "none_enrolled");
        } else if (status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            return new BiometricStatus(false, keyPresent, "no_hardware");
        }
        return new BiometricStatus(false, keyPresent, "unavailable");
    }
}
