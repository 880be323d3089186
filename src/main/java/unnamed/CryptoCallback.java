/*
 * Holds the Cipher to hand to the fingerprint prompt, fixed at construction.
 */
package unnamed;

import javax.crypto.Cipher;

/**
 * The cipher that a successful fingerprint prompt unlocks.
 */
public final class CryptoCallback {
    public final Cipher cipher;

    public CryptoCallback(Cipher cipher) {
        this.cipher = cipher;
    }
}
