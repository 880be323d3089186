/*
 * Turns on fingerprint unlock for the given key bytes when invoked with the activity and a result
 * callback. It first asks the BiometricVault whether biometrics are usable; if they are not, it
 * zeroes the key bytes and hands the error to the callback. Otherwise it creates a keystore
 * wrapping key, preferring StrongBox, starts an AES/GCM cipher for encryption and shows the
 * confirmation prompt, which passes the outcome through two BiometricTask layers. Setup failures
 * are logged and reported through the outer task instead.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.security.keystore.StrongBoxUnavailableException;

import app.dorvatia.MainActivity;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public final class BiometricKeyEnroller implements Dispatcher {
    public final PtHolder keyHolder;
    public final byte[] keyBytes;

    public BiometricKeyEnroller(PtHolder keyHolder, byte[] keyBytes) {
        this.keyHolder = keyHolder;
        this.keyBytes = keyBytes;
    }

    @Override
    public final Object invoke(Object activity, Object callback) {
        MainActivity mainActivity = (MainActivity) activity;
        Callback cb = (Callback) callback;
        cb.getClass();
        // slot5 of the holder must hold a LazyValue, and its get() supplies the vault.
        BiometricVault vault = (BiometricVault) ((LazyValue) this.keyHolder.slot5).get();
        Context ctx = vault.context;
        ErrorInfo blocked = vault.checkUsable(mainActivity);
        byte[] keyBytes = this.keyBytes;
        if (blocked != null) {
            // The caller's array is cleared in place, so the key material does not stay in it
            // after a refusal.
            Arrays.fill(keyBytes, 0, keyBytes.length, (byte) 0);
            cb.invoke(blocked);
        } else {
            BiometricTask outer = new BiometricTask(keyBytes, vault, cb);
            vault.promptOpen = true;
            Cipher cipher;
            try {
                ctx.getClass();
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // StrongBox is requested only on API 28 (P) or newer, and only when the package
                // manager reports the strongbox keystore feature.
                boolean strongbox = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && ctx.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore");
                SecretKey wrapKey;
                try {
                    wrapKey = BiometricVault.createWrapKey(strongbox);
                } catch (Exception e) {
                    // Fall back to a regular keystore key when StrongBox is not available.
                    if (!strongbox || !(e instanceof StrongBoxUnavailableException)) {
                        throw e;
                    }
                    wrapKey = BiometricVault.createWrapKey(false);
                }
                cipher.init(Cipher.ENCRYPT_MODE, wrapKey);
            } catch (Exception e) {
                AppLogger.logger.log('W', "BiometricUnlock",
                    "enable: " + e.getClass().getSimpleName());
                ctx.getClass();
                String code = CryptoErrors.codeFor(e);
                // The message shown is the one for the error code.
                outer.invoke(new ErrorInfo(code, CryptoErrors.describe(code)));
                return Unit.INSTANCE;
            }
            mainActivity.getClass();
            // The outer task is wrapped in a second BiometricTask tagged with byte 2, and this
            // wrapper is the one that receives the authentication outcome.
            BiometricTask decorated = new BiometricTask(keyBytes, vault, outer, (byte) 2);
            BiometricVault.authenticate(mainActivity, cipher, "Turn on fingerprint unlock",
                "Confirm with your fingerprint", decorated);
        }
        return Unit.INSTANCE;
    }
}
