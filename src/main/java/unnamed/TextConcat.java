/*
 * Joins three strings in order; a null part appears as the text "null".
 */
package unnamed;

public final class TextConcat {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
