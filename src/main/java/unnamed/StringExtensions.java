/*
 * contains turns the sequence into a String and searches it for one char.
 */
package unnamed;

public final class StringExtensions {
    public static boolean contains(CharSequence text, char c) {
        return text.toString().indexOf(c) >= 0;
    }
}
