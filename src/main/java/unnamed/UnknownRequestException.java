package unnamed;

/**
 * Thrown where a value is of a kind that no branch handles.
 */
public final class UnknownRequestException extends RuntimeException {
}
