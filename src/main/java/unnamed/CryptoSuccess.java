/*
 * The success case of a prompt result, carrying the Cipher in a final field.
 */
package unnamed;

import javax.crypto.Cipher;

/**
 * The prompt succeeded; the cipher may now be used once.
 */
public final class CryptoSuccess implements CryptoResult {
    public final Cipher cipher;

    public CryptoSuccess(Cipher cipher) {
        this.cipher = cipher;
    }
}
