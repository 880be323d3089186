/*
 * Sorts a URL into an allowed target or a rejection with a reason. It tests, in order: length,
 * malformed percent escapes, the exact update URL, an onion address, and, only when allowDev is
 * true, a local dev address. The first test that decides returns, so a too-long URL never reaches
 * the patterns.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class UrlValidator {
    public static final PatternRegex DORVATIA_UPDATE_PATTERN = new PatternRegex("^https://files\\.updates\\.example/dorvatia/([A-Za-z0-9][A-Za-z0-9._-]{0,99})$");
    public static final PatternRegex ONION_PATTERN = new PatternRegex("^http://([a-z2-7]{56}\\.onion)(/[A-Za-z0-9._~!$&'()*+,;=:@/%-]*)?(\\?[A-Za-z0-9._~!$&'()*+,;=:@/?%-]*)?$");
    public static final PatternRegex DEV_PATTERN = new PatternRegex("^http://(10\\.0\\.2\\.2|127\\.0\\.0\\.1)(?::([0-9]{1,5}))?(/[A-Za-z0-9._~!$&'()*+,;=:@/%-]*)?(\\?[A-Za-z0-9._~!$&'()*+,;=:@/?%-]*)?$");
    public static final PatternRegex PERCENT_ENCODING_PATTERN = new PatternRegex("%(?![0-9A-Fa-f]{2})");

    public static AllowedEntry parseUrl(String url, boolean allowDev) {
        if (url.length() > 2048) {
            return new RejectedUrl("too long");
        }
        PERCENT_ENCODING_PATTERN.getClass();
        // find() scans the whole URL, so one bad escape anywhere, such as "%2G" or a trailing "%",
        // rejects it.
        if (((Pattern) PERCENT_ENCODING_PATTERN.delegate).matcher(url).find()) {
            return new RejectedUrl("bad percent-encoding");
        }
        if (url.equals("https://files.updates.example/dorvatia/update.json")) {
            return new AllowedHost(AllowedKind.UPDATE, "files.updates.example", 443);
        }
        RegexMatch matches = ONION_PATTERN.matchEntire(url);
        if (matches != null) {
            return new AllowedHost(AllowedKind.ONION, (String) matches.groupValues().get(1), 80);
        }
        int port = 80;
        if (allowDev) {
            RegexMatch devMatch = DEV_PATTERN.matchEntire(url);
            if (devMatch != null) {
                // When group 2 has no digits, port stays 80; the pattern allows at most five
                // digits, so parseInt cannot overflow. Example: ":8080" gives port 8080, while
                // ":0", ":65536" and ":08080" each end as bad port.
                String portText = (String) devMatch.groupValues().get(2);
                if (portText.length() != 0) {
                    port = Integer.parseInt(portText);
                }
                // Ports must be in range and must not carry leading zeros.
                if (1 <= port && port < 65536 && (portText.length() <= 1 || !StringUtils.startsWith(portText, false, "0"))) {
                    return new AllowedHost(AllowedKind.DEV, (String) devMatch.groupValues().get(1), port);
                }
                return new RejectedUrl("bad port");
            }
        }
        return new RejectedUrl("not an allowed URL");
    }
}
