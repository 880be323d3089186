/*
 * LineResult for a line that parsed, carrying the accepted BridgeLine.
 */
package unnamed;

public final class ValidLine extends LineResult {
    public final BridgeLine accepted;

    public ValidLine(BridgeLine accepted) {
        this.accepted = accepted;
    }
}
