/*
 * Immutable value for one allowed endpoint, made of a kind, a host and a port. Equality covers all
 * three fields, so instances can serve as set members or map keys.
 */
package unnamed;

public final class AllowedHost implements AllowedEntry {
    public final String host;
    public final AllowedKind kind;
    public final int port;

    public AllowedHost(AllowedKind kind, String host, int port) {
        this.kind = kind;
        this.host = host;
        this.port = port;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AllowedHost) {
                AllowedHost other = (AllowedHost) obj;
                if (this.kind == other.kind && ObjectUtil.areEqual(this.host, other.host) && this.port == other.port) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (kind.hashCode() * 31 + host.hashCode()) * 31 + port, so kind and host must be
        // non-null for hashing.
        int kindHash = this.kind.hashCode() * 31;
        int hostHash = (this.host.hashCode() + kindHash) * 31;
        return Integer.hashCode(this.port) + hostHash;
    }

    @Override
    public final String toString() {
        return "Allowed(kind=" + this.kind + ", host=" + this.host + ", port=" + this.port + ")";
    }
}
