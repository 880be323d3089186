/*
 * A single Callback type whose invoke branches on a mode byte, reading its three captured objects
 * with a different type in each branch. Mode 1 zeroes a secret, clears the vault's promptOpen flag
 * and then forwards the biometric result. Mode 2 encrypts key bytes with a cipher from a crypto
 * result, checks the IV and ciphertext sizes, and writes a versioned blob to no-backup storage
 * through a temp file. It then reports success or an error code to a captured BiometricTask. Mode
 * 0 runs a dispatcher only while a holder slot still holds the same callback, and any other mode
 * merges boolean flags into a copy of a map.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import app.dorvatia.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

// Callback whose behaviour is picked by mode; the three captured objects mean different things per mode.
public final class BiometricTask implements Callback {

    /**
     * Values 0, 1 and 2 have their own cases in invoke; every other value runs the default case.
     */
    public final byte mode;

    /**
     * CallbackAction in the default case, PtHolder in mode 0, and byte[] in modes 1 and 2.
     */
    public final Object input;

    /**
     * LinkedHashMap in the default case, Callback in modes 0 and 1, and BiometricVault in mode 2.
     */
    public final Object next;

    /**
     * ArrayList of keys in the default case, Dispatcher in mode 0, BiometricVault in mode 1, and
     * BiometricTask in mode 2.
     */
    public final Object extra;

    /**
     * Fixes mode 1, so invoke wipes secret and clears the vault's prompt flag before next receives
     * the result.
     */
    public BiometricTask(byte[] secret, BiometricVault vault, Callback next) {
        this.mode = (byte) 1;
        this.input = secret;
        this.extra = vault;
        this.next = next;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (mode) {
            default:
                CallbackAction callbackAction = (CallbackAction) this.input;
                LinkedHashMap current = (LinkedHashMap) this.next;
                ArrayList keys = (ArrayList) this.extra;
                Map map = (Map) arg;
                int capacity = CollectionUtils.mapCapacity(CollectionUtils.sizeOrDefault(keys, 10));
                // The capacity is floored at 16, whatever mapCapacity returns for the key count.
                if (capacity < 16) {
                    capacity = 16;
                }
                LinkedHashMap updates = new LinkedHashMap(capacity);
                Iterator it = keys.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // Updates are layered onto a copy of current, so current itself is never
                        // modified and any key in updates overrides its existing entry.
                        LinkedHashMap merged = new LinkedHashMap(current);
                        merged.putAll(updates);
                        callbackAction.invoke(merged);
                        return Unit.INSTANCE;
                    }
                    Object element = it.next();
                    String key = (String) element;
                    // Each key's flag comes from comparing the argument map's value with
                    // Boolean.TRUE, so a key absent from the map is compared as null.
                    updates.put(element, BooleanUtils.equal(map.get(key), Boolean.TRUE));
                }
            case 0:
                PtHolder ptHolder = (PtHolder) this.input;
                Callback callback = (Callback) this.next;
                Dispatcher dispatcher = (Dispatcher) this.extra;
                Activity activity = (Activity) arg;
                // This is an identity check. Clearing slot6 before dispatching means a repeat
                // invocation with the same holder does nothing.
                if (ptHolder.slot6 == callback) {
                    ptHolder.slot6 = null;
                    // An activity that is not a MainActivity reaches the dispatcher as null.
                    dispatcher.invoke(activity instanceof MainActivity ? (MainActivity) activity : null, callback);
                }
                return Unit.INSTANCE;
            case 1:
                byte[] secret = (byte[]) this.input;
                BiometricResult result = (BiometricResult) arg;
                // The secret is wiped before next runs, whatever the result is.
                Arrays.fill(secret, 0, secret.length, (byte) 0);
                ((BiometricVault) this.extra).promptOpen = false;
                ((Callback) this.next).invoke(result);
                return Unit.INSTANCE;
            case 2:
                byte[] keyBytes = (byte[]) this.input;
                BiometricVault biometricVault = (BiometricVault) this.next;
                Context context = biometricVault.context;
                BiometricTask biometricTask = (BiometricTask) this.extra;
                CryptoResult cryptoResult = (CryptoResult) arg;
                if (cryptoResult instanceof CryptoSuccess) {
                    try {
                        Cipher cipher = ((CryptoSuccess) cryptoResult).cipher;
                        byte[] ciphertext = cipher.doFinal(keyBytes);
                        byte[] iv = cipher.getIV();
                        int length = iv.length;
                        // IV lengths from 12 to 16 inclusive are accepted, so 12 passes and 17
                        // throws. The exception is caught below and reported as an error.
                        if (12 > length || length >= 17) {
                            throw new IllegalArgumentException("bad IV");
                        }
                        // Only a ciphertext of exactly 48 bytes is accepted.
                        if (ciphertext.length != 48) {
                            throw new IllegalArgumentException("bad ciphertext");
                        }
                        // Stored layout: format byte 1, IV length, IV, ciphertext.
                        byte[] blob = ByteArrays.concat(ByteArrays.concat(new byte[]{1, (byte) iv.length}, iv), ciphertext);
                        // With a 12-byte IV the blob is 2+12+48 = 62 bytes. It is written to a
                        // temp file first, so the key file is replaced by a rename.
                        File file = new File(context.getNoBackupFilesDir(), "biometric-vault-key.bin.tmp");
                        FileUtils.writeBytes(file, blob);
                        if (!file.renameTo(biometricVault.keyFile())) {
                            // If the rename fails, the blob is written straight to the key file
                            // and the temp file is removed.
                            FileUtils.writeBytes(biometricVault.keyFile(), blob);
                            file.delete();
                        }
                        // Success carries a null payload and is reported only after the key file
                        // has been written.
                        biometricTask.invoke(new BiometricSuccess(null));
                    } catch (Exception e) {
                        AppLogger logSink = AppLogger.logger;
                        // Only the exception's class name is logged. Before the error is reported,
                        // permission state is reset and the exception is mapped to an error code.
                        logSink.log('W', "BiometricUnlock", "enable/wrap: " + e.getClass().getSimpleName());
                        PermissionUtils.reset(context);
                        String code = CryptoErrors.codeFor(e);
                        biometricTask.invoke(new ErrorInfo(code, CryptoErrors.describe(code)));
                    }
                } else {
                    if (!(cryptoResult instanceof TaggedValue)) {
                        // Any result that is neither CryptoSuccess nor TaggedValue throws. This
                        // exception is outside the try, so it propagates to the caller.
                        throw new UnknownRequestException();
                    }
                    PermissionUtils.reset(context);
                    // The tagged value serves directly as the error code and is described the same
                    // way as caught exceptions.
                    String errorCode = ((TaggedValue) cryptoResult).value;
                    biometricTask.invoke(new ErrorInfo(errorCode, CryptoErrors.describe(errorCode)));
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * The caller chooses the mode, and the three objects must match that mode's casts in invoke,
     * or invoke throws ClassCastException.
     */
    public BiometricTask(Object input, Object next, Object extra, byte mode) {
        this.mode = mode;
        this.input = input;
        this.next = next;
        this.extra = extra;
    }
}
