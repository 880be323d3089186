/*
 * Parses a Content-Type by matching type/subtype at its start and lower-casing both parts; the
 * full original text, including any parameters, is kept unchanged for toString.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Content-Type such as "text/plain; charset=utf-8": its type and subtype in lower case.
 */
public final class MediaType {
    public static final Pattern TYPE_SUBTYPE = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final String mediaType;
    public final String type;
    public final String subtype;

    public MediaType(String mediaType, String type, String subtype) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Throws IllegalArgumentException when text does not start with type/subtype.
     */
    public static MediaType parse(String text) {
        Matcher matcher = TYPE_SUBTYPE.matcher(text);
        // lookingAt anchors the match at the start but ignores the rest, so "Text/Plain;
        // charset=utf-8" gives type text and subtype plain.
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException("No subtype found for: \"" + text + '"');
        }
        // Locale.ROOT keeps lower-casing independent of the device language.
        return new MediaType(text, matcher.group(1).toLowerCase(Locale.ROOT), matcher.group(2).toLowerCase(Locale.ROOT));
    }

    @Override
    public final String toString() {
        return this.mediaType;
    }
}
