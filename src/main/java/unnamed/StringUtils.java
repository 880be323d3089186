/*
 * Static string tests and edits, each working on one string; splitOn backs StringHelpers.split.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtils {
    public static boolean contains(String text, String other, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.contains(other);
        }
        // Tries every start offset with a case-blind regionMatches; an empty other matches at
        // offset 0, so it returns true, as String.contains does.
        for (int i = 0; i + other.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, other, 0, other.length())) {
                return true;
            }
        }
        return false;
    }

    /** The index of the first of chars at or after startIndex, or -1. */
    public static int indexOfAny(CharSequence text, char[] chars, int startIndex, boolean ignoreCase) {
        // A negative startIndex counts as 0; with ignoreCase, characters compare after
        // toLowerCase, and an empty chars array always gives -1.
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            char c = text.charAt(i);
            for (char wanted : chars) {
                if (c == wanted || ignoreCase && Character.toLowerCase(c) == Character.toLowerCase(wanted)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static boolean isBlank(String text) {
        // trim drops only characters up to U+0020, so text made of U+00A0 spaces is not blank;
        // null text throws.
        return text.trim().isEmpty();
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /**
     * The index of c from startIndex on, or -1; mask bit 2 means from the start.
     */
    public static int indexOf(String text, char c, int startIndex, int mask) {
        return text.indexOf(c, (mask & 2) != 0 ? 0 : startIndex);
    }

    /**
     * The parts of text between any of the delimiters, empty parts included.
     */
    public static List splitOn(String text, char[] delimiters) {
        ArrayList parts = new ArrayList();
        int start = 0;
        // Each delimiter hit closes a part, and the tail after the last one is always added:
        // "a;b," with ';' and ',' gives "a", "b", "". Empty text gives one empty part.
        for (int i = 0; i < text.length(); i++) {
            for (char delimiter : delimiters) {
                if (text.charAt(i) == delimiter) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    // The text without one trailing c, if it ends with one.
    public static String removeTrailingChar(String text, char c) {
        return !text.isEmpty() && text.charAt(text.length() - 1) == c ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * The argument order is text, ignoreCase, prefix, unlike StringReplacer.startsWithAt.
     */
    public static boolean startsWith(String text, boolean ignoreCase, String prefix) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /**
     * The first maxLength characters of text.
     */
    public static String truncate(int maxLength, String text) {
        // A negative maxLength makes substring throw StringIndexOutOfBoundsException.
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
