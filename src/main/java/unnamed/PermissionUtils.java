/*
 * Deletes the keystore entry first and then the key file in the no-backup directory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.security.KeyStore;

/**
 * Undoes a biometric enable that did not finish: the wrap key and the key file are removed, so
 * the status does not count a half-made key.
 */
public final class PermissionUtils {
    public static void reset(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("dorvatia_vault_wrap_v1");
        } catch (Exception e) {
            AppLogger.logger.log('W', "BiometricUnlock", "keystore delete failed: ".concat(e.getClass().getSimpleName()));
        }
        // The result of delete is not checked, so a missing file raises no error.
        new File(context.getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
    }
}
