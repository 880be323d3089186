/*
 * Declares one accessor, value(), through which a fetch outcome is handed over as an untyped
 * object.
 */
package unnamed;

/**
 * A fetch outcome that the page gets as a value.
 */
public interface ResponseBase {
    Object value();
}
