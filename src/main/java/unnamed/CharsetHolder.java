/*
 * Provides one shared UTF-8 Charset constant for the app's own text encoding.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of all text the app encodes itself: UTF-8. */
public final class CharsetHolder {
    public static final Charset charset = StandardCharsets.UTF_8;
}
