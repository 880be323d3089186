/*
 * A single mutable static int, shared by every caller.
 */
package unnamed;

/**
 * The trace level; 0 unless set.
 */
public final class TraceFlags {
    public static int level;
}
