/*
 * Static regular-expression parsers for Tor control replies. parsePort builds on portOn and turns
 * its -1 into an exception.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values out of Tor's control-port replies.
 */
public final class ControlReplies {
    // Group 1 is a circuit's TIME_CREATED in a circuit-status line.
    public static final PatternRegex circuitTimePattern = new PatternRegex("TIME_CREATED=(\\S+)");

    /**
     * The port of the onion SOCKS listener (127.0.0.1) in a net/listeners/socks reply such as
     * "127.0.0.1:9050" "127.0.0.2:9052"; throws when there is none.
     */
    public static int parsePort(String reply) {
        int port = portOn(reply, "127.0.0.1");
        // A -1 from portOn, or a port of 0, counts as missing.
        if (port <= 0) {
            throw new IllegalStateException("no onion SOCKS listener");
        }
        return port;
    }

    // The port of the listener on host in a net/listeners/socks reply, or -1.
    public static int portOn(String reply, String host) {
        if (reply != null) {
            Matcher matcher = Pattern.compile("\"?" + Pattern.quote(host) + ":(\\d{1,5})\"?").matcher(reply);
            if (matcher.find()) {
                // At most five digits fit easily in an int, so parseInt cannot overflow; the first
                // match in the reply wins.
                return Integer.parseInt(matcher.group(1));
            }
        }
        return -1;
    }
}
