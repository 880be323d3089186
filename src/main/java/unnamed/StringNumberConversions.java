/*
 * Checks the shape with a regex first, then lets Integer.valueOf catch overflow.
 */
package unnamed;

/**
 * Number parsing that answers null instead of throwing.
 */
public final class StringNumberConversions {
    /**
     * Decimal digits with an optional sign, in int range; anything else gives null.
     */
    public static Integer parseIntOrNull(String text) {
        // Only ASCII digits with one optional sign pass: "+5" gives 5, " 5" and "5.0" give null,
        // and "2147483648" passes here but overflows into the catch, also giving null. A null text
        // throws from matches.
        if (!text.matches("[+-]?[0-9]+")) {
            return null;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException tooLarge) {
            return null;
        }
    }
}
