/*
 * Wraps one untyped value; this class does not check which of the outcomes it holds.
 */
package unnamed;

/** The picker's outcome: an open SaveDocument, an OutputFailure, or null when nothing was chosen. */
public final class OutputResult {
    public final Object value;

    public OutputResult(Object value) {
        this.value = value;
    }
}
