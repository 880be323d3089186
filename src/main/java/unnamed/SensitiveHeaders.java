/*
 * A case-insensitive membership test against four fixed header names.
 */
package unnamed;

public final class SensitiveHeaders {

    /**
     * Headers whose values are credentials, so they are masked when a request is printed.
     */
    public static boolean isSensitive(String name) {
        // Because of equalsIgnoreCase, "cookie" or "AUTHORIZATION" also match; a null name throws
        // NullPointerException.
        return name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Proxy-Authorization") || name.equalsIgnoreCase("Set-Cookie");
    }
}
