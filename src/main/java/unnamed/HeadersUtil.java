/*
 * checkName and checkValue reject characters that could break a header line. add, toHeaderBuilder
 * and buildHeaderList move ValuePairs between a HeaderBuilder and a HeaderList. Each HeaderList is
 * built from a copied list, so a builder stays independent of what it built.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Checks and copies HTTP header names and values.
 */
public abstract class HeadersUtil {
    public static final HeaderList EMPTY = new HeaderList(new ArrayList());

    public static void checkName(String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Names must be visible ASCII: space, control characters and DEL or above fail. For
            // example, "X Y" fails at index 1.
            if (c <= ' ' || c >= '\u007f') {
                throw new IllegalArgumentException("Unexpected char 0x" + Integer.toHexString(c) + " at " + i + " in header name: " + name);
            }
        }
    }

    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Values may also hold space and tab, but no other control character and nothing from
            // DEL up. A newline therefore fails.
            if (c != '\t' && (c < ' ' || c >= '\u007f')) {
                throw new IllegalArgumentException("Unexpected char 0x" + Integer.toHexString(c) + " at " + i + " in " + name + " value");
            }
        }
    }

    public static void add(HeaderBuilder builder, String name, String value) {
        // Only the value is trimmed; add runs neither checkName nor checkValue.
        builder.namesAndValues.add(new ValuePair(name, value.trim()));
    }

    public static HeaderBuilder toHeaderBuilder(HeaderList headers) {
        HeaderBuilder builder = new HeaderBuilder();
        // The existing pairs come first, in order, so new pairs are appended after them.
        builder.namesAndValues.addAll(headers.pairs);
        return builder;
    }

    public static HeaderList buildHeaderList(HeaderBuilder builder) {
        // The copy keeps later additions to the builder out of the built HeaderList.
        return new HeaderList(new ArrayList(builder.namesAndValues));
    }
}
