/*
 * Two fixed specs: CLEARTEXT, with no TLS versions, and DEFAULT, which lists versions newest first
 * and which ConnectionRoute applies to its TLS sockets.
 */
package unnamed;

/**
 * What a connection may be: CLEARTEXT allows plain http, DEFAULT is TLS 1.2 or 1.3.
 */
public final class ConnectionSpec {
    public static final ConnectionSpec CLEARTEXT = new ConnectionSpec(false, null);
    public static final ConnectionSpec DEFAULT = new ConnectionSpec(true, new String[]{"TLSv1.3", "TLSv1.2"});

    public final boolean isTls;
    public final String[] tlsVersions;

    public ConnectionSpec(boolean isTls, String[] tlsVersions) {
        this.isTls = isTls;
        // Keeps the given array itself rather than a copy.
        this.tlsVersions = tlsVersions;
    }

    @Override
    public final String toString() {
        return this.isTls ? "ConnectionSpec(TLS)" : "ConnectionSpec.CLEARTEXT";
    }
}
