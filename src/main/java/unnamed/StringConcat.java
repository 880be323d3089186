/*
 * The builder is appended to, not cleared, so earlier content leads: a builder holding "x" joined
 * with "a" and "b" returns "xab".
 */
package unnamed;

/**
 * Joins two strings through a builder.
 */
public final class StringConcat {
    public static String join(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
