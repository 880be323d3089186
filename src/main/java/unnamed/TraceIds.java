/*
 * One mutable static int, shared across the whole process.
 */
package unnamed;

/**
 * A trace section id; sections are not numbered.
 */
public final class TraceIds {
    public static int id;
}
