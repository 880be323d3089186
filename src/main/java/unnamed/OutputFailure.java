/*
 * Carries the exception that stopped the document from opening.
 */
package unnamed;

/** The chosen document could not be opened for writing. */
public final class OutputFailure {
    public final Exception error;

    public OutputFailure(Exception error) {
        this.error = error;
    }
}
