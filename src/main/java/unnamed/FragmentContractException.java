/*
 * An unchecked exception that carries only its message.
 */
package unnamed;

/**
 * A fragment that broke its contract.
 */
public final class FragmentContractException extends RuntimeException {
    public FragmentContractException(String message) {
        super(message);
    }
}
