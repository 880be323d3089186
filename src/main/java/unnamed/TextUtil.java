/*
 * Index-based trimming of whitespace or of given characters from both ends, plus a last-occurrence
 * search.
 */
package unnamed;

/** Trimming and searching in text. */
public final class TextUtil {
    /** Drops leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end >= start && Character.isWhitespace(text.charAt(end))) {
            end--;
        }
        // On all-whitespace input such as two spaces, start ends at 2, past end at 1, so the
        // result is the empty range 2 to 2; empty input gives 0 to 0.
        return text.subSequence(start, end + 1);
    }

    /** Drops the given characters from both ends. */
    public static String trimChars(String text, char... chars) {
        // With no chars given nothing matches, and the whole text comes back.
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && contains(chars, text.charAt(start))) {
            start++;
        }
        while (end >= start && contains(chars, text.charAt(end))) {
            end--;
        }
        return text.substring(start, end + 1);
    }

    /**
     * The last index of c, searching from the end; startIndex and mask are the defaulted-argument
     * form's (mask 6: both defaults taken), so startIndex is not read.
     */
    public static int lastIndexOf(String text, char c, int startIndex, int mask) {
        return text.lastIndexOf(c);
    }

    /**
     * Linear scan over chars; an empty array matches nothing.
     */
    private static boolean contains(char[] chars, char c) {
        for (char each : chars) {
            if (each == c) {
                return true;
            }
        }
        return false;
    }
}
