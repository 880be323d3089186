/*
 * Thin wrappers over String methods.
 */
package unnamed;

/** Prefix and equality tests on text. */
public final class StringReplacer {
    // Every occurrence of target replaced, left to right.
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** Whether text holds prefix from startIndex on. */
    public static boolean startsWithAt(String text, String prefix, int startIndex, boolean ignoreCase) {
        // regionMatches returns false for a negative startIndex or one past the end instead of
        // throwing; an empty prefix matches at any index from 0 to the length.
        return text.regionMatches(ignoreCase, startIndex, prefix, 0, prefix.length());
    }

    /** Equal ignoring case; two nulls match. */
    public static boolean matches(String a, String b) {
        // A non-null a against a null b is false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
