/*
 * Removes brackets, then treats anything with a colon, or only digits and dots, as an IP literal
 * and prints it through InetAddress. Other hosts go through IDN to lower-case ASCII and must then
 * be 1 to 253 characters of letters, digits, '.', '_' or '-'.
 */
package unnamed;

import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * The canonical form of a host: IP literals as InetAddress prints them (IPv6 without brackets),
 * names in lower-case ASCII. null when host is not a valid host.
 */
public abstract class HostNormalizer {
    public static String normalize(String host) {
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        if (host.indexOf(':') >= 0 || host.matches("[0-9.]+")) {
            // Only hex digits, colons and dots pass, so getByName gets a literal and not a name.
            // For example, "fe80::1%eth0" gives null here.
            if (!host.matches("[0-9a-fA-F:.]+")) {
                return null;
            }
            try {
                // A literal of digits, dots and colons is parsed without any lookup.
                return InetAddress.getByName(host).getHostAddress().toLowerCase(Locale.ROOT);
            } catch (UnknownHostException e) {
                return null;
            }
        }
        String ascii;
        try {
            // IDN.toASCII converts Unicode labels and throws IllegalArgumentException for an
            // invalid one, which becomes null.
            ascii = IDN.toASCII(host).toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // 253 characters is the longest textual DNS name. A space or other punctuation, as in "a
        // b", fails the pattern.
        if (ascii.isEmpty() || ascii.length() > 253 || !ascii.matches("[a-z0-9._-]+")) {
            return null;
        }
        return ascii;
    }
}
