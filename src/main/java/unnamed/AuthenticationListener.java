/*
 * Both outcomes go through deliver, which checks the shared lock flag and sets it before calling
 * back, so whichever of a success or an error arrives first wins. A success carries the cipher,
 * and an error carries the code mapped by CryptoErrors.codeFor.
 */
package unnamed;

/**
 * Hands the first outcome of a fingerprint prompt to the callback: a CryptoSuccess, or a
 * TaggedValue with the error code. lockState keeps any later outcome from reaching it.
 */
public final class AuthenticationListener {
    public final LockState lockState;
    public final Callback callback;

    public AuthenticationListener(LockState lockState, Callback callback) {
        this.lockState = lockState;
        this.callback = callback;
    }

    public final void onAuthenticationSucceeded(CryptoCallback crypto) {
        deliver(new CryptoSuccess(crypto.cipher));
    }

    public final void onAuthenticationError(int errorCode) {
        deliver(new TaggedValue(CryptoErrors.codeFor(errorCode)));
    }

    private void deliver(CryptoResult result) {
        if (!lockState.locked) {
            lockState.locked = true;
            callback.apply(result);
        }
    }
}
