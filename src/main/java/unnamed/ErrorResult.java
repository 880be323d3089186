/*
 * Wraps an ErrorDetail so that a failed outcome has its own type.
 */
package unnamed;

// The outcome of a call that failed with error.
public final class ErrorResult {
    public final ErrorDetail error;

    public ErrorResult(ErrorDetail error) {
        this.error = error;
    }
}
