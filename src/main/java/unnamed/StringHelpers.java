/*
 * Small string helpers; split passes its work to StringUtils.splitOn.
 */
package unnamed;

import java.util.List;

public final class StringHelpers {
    // The text without the trailing run of c.
    public static String trimEnd(String text, char c) {
        // Scans back from the end: "a//" with '/' gives "a", and text made only of c gives the
        // empty string.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(0, end);
    }

    // The pieces between any of the delimiters, empty pieces included: "a,,b" gives a, "", b.
    public static List split(CharSequence text, char[] delimiters) {
        return StringUtils.splitOn(text.toString(), delimiters);
    }
}
