/*
 * Mutable holder for a single TargetEntry reference, empty until assigned.
 */
package unnamed;

public final class HolderTarget {
    public TargetEntry target;
}
