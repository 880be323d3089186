/*
 * A LineResult variant that carries only a reason string.
 */
package unnamed;

public final class InvalidLine extends LineResult {
    public final String reason;

    public InvalidLine(String reason) {
        this.reason = reason;
    }
}
