/*
 * Two-argument dispatcher that switches on a kind byte. For unlock, it reads a stored key file,
 * loads a key from the Android keystore, prepares an AES/GCM decrypt cipher with the file's IV,
 * and shows a biometric prompt with that cipher. Results and errors reach the caller's callback,
 * some through CallbackAction wrappers. The other kinds turn a file-chooser result into a Uri
 * array, or return the position of the next matching char.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.dorvatia.MainActivity;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Kind 0 runs biometric unlock, with first a MainActivity and second a Callback. Kind 1 forwards
 * a file-chooser result. Any other kind finds the next occurrence of any char from target.
 */
public final class VaultUnlockFunction implements Dispatcher {
    /**
     * Its type depends on kind: a PtHolder for kind 0, a ValueCallback for kind 1, and a char
     * array otherwise.
     */
    public final Object target;
    public final byte kind;

    public VaultUnlockFunction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        byte kind = this.kind;
        ValuePair headerEntry = null;
        // Kinds 0 and 1 always return Unit; their results go to callbacks, not to the return
        // value.
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                PtHolder ptHolder = (PtHolder) target;
                MainActivity mainActivity = (MainActivity) first;
                final Callback callback = (Callback) second;
                callback.getClass();
                BiometricVault biometricVault = (BiometricVault) ((LazyValue) ptHolder.slot5).get();
                biometricVault.getClass();
                // cb wraps the vault and the caller's callback. Cipher-setup errors go through cb,
                // while the usability and missing-key errors go straight to callback.
                final CallbackAction cb = new CallbackAction(biometricVault, callback, (byte) 5);
                // A non-null error is passed to the callback, and nothing else runs.
                ErrorInfo unusableError = biometricVault.checkUsable(mainActivity);
                if (unusableError != null) {
                    callback.invoke(unusableError);
                } else {
                    File file = biometricVault.keyFile();
                    // A missing file, or a path that is not a regular file, leaves keyBytes null.
                    if (!file.isFile()) {
                        file = null;
                    }
                    byte[] keyBytes = file != null ? FileUtils.readBytes(file) : null;
                    // Layout: version byte 1, IV length (12..16), IV, then the wrapped key
                    if (keyBytes == null || keyBytes.length < 2 || keyBytes[0] != 1) {
                        headerEntry = null;
                    } else {
                        int ivLength = keyBytes[1] & 255;
                        // Accepts only IV lengths 12 to 16 and a total size of exactly ivLength +
                        // 50, which leaves 48 bytes after the IV. For example, ivLength 12 needs
                        // 62 bytes: the IV is bytes 2 to 14 and the rest is bytes 14 to 62.
                        if (12 <= ivLength && ivLength < 17 && keyBytes.length == ivLength + 50) {
                            headerEntry = new ValuePair(ByteArrays.copyOfRange(keyBytes, 2, ivLength + 2), ByteArrays.copyOfRange(keyBytes, ivLength + 2, keyBytes.length));
                        }
                    }
                    SecretKey secretKey = null;
                    Key key;
                    try {
                        // Any keystore failure counts as having no key, and a key that is not a
                        // SecretKey is ignored too.
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        key = keyStore.getKey("dorvatia_vault_wrap_v1", (char[]) null);
                    } catch (Exception unused) {
                        key = null;
                    }
                    if (key instanceof SecretKey) {
                        secretKey = (SecretKey) key;
                    }
                    // Without a valid header and a key, the caller gets the not-turned-on error
                    // and no prompt is shown.
                    if (headerEntry == null || secretKey == null) {
                        callback.invoke(new ErrorInfo("unavailable", "Fingerprint unlock is not turned on"));
                    } else {
                        biometricVault.promptOpen = true;
                        Cipher cipher;
                        try {
                            cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // Uses GCM with a 128-bit tag and the IV from the file as the nonce;
                            // init can throw here, which the catch below handles.
                            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, (byte[]) headerEntry.first));
                        } catch (Exception e) {
                            // For the invalidated code, both the keystore entry and the key file
                            // are deleted. The next attempt then finds no file and reports that
                            // unlock is not turned on.
                            String reason = CryptoErrors.codeFor(e);
                            if (reason.equals("invalidated")) {
                                Context context = biometricVault.context;
                                context.getClass();
                                try {
                                    KeyStore keyStore2 = KeyStore.getInstance("AndroidKeyStore");
                                    keyStore2.load(null);
                                    keyStore2.deleteEntry("dorvatia_vault_wrap_v1");
                                } catch (Exception deleteError) {
                                    // A failed keystore delete is only logged as a warning; the
                                    // key file is still deleted and the error is still reported.
                                    String message = "keystore delete failed: ".concat(deleteError.getClass().getSimpleName());
                                    AppLogger.logger.log('W', "BiometricUnlock", message);
                                }

                                new File(context.getNoBackupFilesDir(), "biometric-vault-key.bin").delete();
                            }
                            // Every cipher-setup failure reaches cb with its code and a
                            // description, and no prompt is shown.
                            cb.invoke(new ErrorInfo(reason, CryptoErrors.describe(reason)));
                            return unit;
                        }
                        mainActivity.getClass();
                        // The prompt receives the initialized cipher, and its completion goes to a
                        // kind-6 CallbackAction holding the IV-and-rest pair and cb.
                        BiometricVault.authenticate(mainActivity, cipher, "Unlock Dorvatia", null, new CallbackAction(headerEntry, cb, (byte) 6));
                    }
                }
                return unit;
            case 1:
                final ValueCallback valueCallback = (ValueCallback) target;
                // parseResult turns the result code and Intent into Uris, or returns null when
                // there is no result.
                final Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(((Number) first).intValue(), (Intent) second);
                // Zero or one Uri is passed through as is; with two or more, only the first is
                // kept, so picking 3 files yields a one-element array.
                final Uri[] uris = parseResult != null ? (Uri[]) (1 >= parseResult.length ? ByteArrays.toList(parseResult) : BooleanUtils.listOf(parseResult[0])).toArray(new Uri[0]) : null;
                // A null from parsing is passed on unchanged.
                valueCallback.onReceiveValue(uris);
                return unit;
            default:
                final CharSequence text = (CharSequence) first;
                // In this kind, target is the set of chars to look for.
                final char[] chars = (char[]) target;
                final int startIndex = ((Number) second).intValue();
                text.getClass();
                // Searches from startIndex onward. Returns a pair of the index and 1, or null when
                // no char matches.
                final int index = StringUtils.indexOfAny(text, chars, startIndex, false);
                // For example, text "a,b" with chars {','} and startIndex 0 gives the pair (1, 1).
                if (index >= 0) {
                    headerEntry = new ValuePair(Integer.valueOf(index), 1);
                }
                return headerEntry;
        }
    }
}
