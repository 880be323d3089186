package unnamed;

/**
 * A fragment that broke its contract.
 */
public final class qx extends RuntimeException {
    public qx(String message) {
        super(message);
    }
}
