/*
 * Validates a host and port and keeps them as an immutable value that compares, hashes and prints
 * by both fields. The constructor passes the host through HostNormalizer and rejects a null
 * result. A port of -1 becomes 443, and other ports must fall within 1 to 65535.
 */
package unnamed;

/**
 * Host and port identifying a server.
 */
public final class HostPort {

    public final String host;
    public final int port;

    public HostPort(int port, String host) {
        String normalized = HostNormalizer.normalize(host);

        if (normalized == null) {
            ErrorThrower.throwIllegalArg("unexpected hostname: ".concat(host));
            throw null;
        }

        this.host = normalized;

        int validated;
        // -1 selects the default port 443. For example, 8080 is kept, while 0 or 65536 is
        // rejected.
        if (port == -1) {
            validated = 443;
        } else if (1 <= port && port < 65536) {
            validated = port;
        } else {
            ErrorThrower.throwIllegalArg(ResourceCloser.concatWithInt(port, "unexpected port: "));

            throw null;
        }
        this.port = validated;
    }


    @Override
    public final boolean equals(Object other) {
        if (other instanceof HostPort) {
            HostPort it = (HostPort) other;
            if (it.host.equals(host) && it.port == port) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public final String toString() {
        int port = this.port;
        String host = this.host;

        // Leaving out 443 matches the constructor's default. HostPort(-1, "h") prints "h", while
        // port 8080 prints "h:8080".
        if (port == 443) {
            return host;
        }

        StringBuilder builder = new StringBuilder(host);

        builder.append(':');
        builder.append(port);

        return builder.toString();
    }


}
