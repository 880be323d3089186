/*
 * A connection route: the target address, the proxy used and the socket address actually dialed,
 * plus an optional handshake holder. Address, proxy and socket address are required and checked in
 * the constructor, while handshake may be null. equals and hashCode cover all four fields, with a
 * null handshake hashing as 0, so routes can serve as set or map keys.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {

    public final Address address;
    public final Proxy proxy;
    public final InetSocketAddress socketAddress;
    /**
     * May be null; equals and hashCode treat null as a distinct value.
     */
    public final EchConfigHolder handshake;

    public Route(Address address, Proxy proxy, InetSocketAddress socketAddress, EchConfigHolder handshake) {
        if (address == null) throw new NullPointerException("address == null");
        if (proxy == null) throw new NullPointerException("proxy == null");
        if (socketAddress == null) throw new NullPointerException("socketAddress == null");

        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
        this.handshake = handshake;
    }

    @Override public boolean equals(Object other) {
        if (other instanceof Route) {
            Route that = (Route) other;
            return BooleanUtils.equal(that.address, address)
                    && BooleanUtils.equal(that.proxy, proxy)
                    && BooleanUtils.equal(that.socketAddress, socketAddress)
                    && BooleanUtils.equal(that.handshake, handshake);
        }
        return false;
    }

    @Override public int hashCode() {
        // Standard 31-multiplier fold starting at 17; only handshake needs a null guard, because
        // the constructor rejects null for the other three fields.
        int result = 17;
        result = 31 * result + address.hashCode();
        result = 31 * result + proxy.hashCode();
        result = 31 * result + socketAddress.hashCode();
        result = 31 * result + (handshake != null ? handshake.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        StringBuilder result = new StringBuilder();
        ParsedUrl url = address.url;
        String hostname = url.host;
        InetSocketAddress addressWithHost = socketAddress;

        InetAddress resolved = addressWithHost.getAddress();
        String address = null;
        if (resolved != null) {
            String hostAddress = resolved.getHostAddress();
            if (hostAddress != null) {
                address = HostNormalizer.normalize(hostAddress);
            }
        }
        // Hosts containing ':' are IPv6 literals and are bracketed, for example "[::1]".
        if (StringExtensions.contains(hostname, ':')) {
            result.append("[").append(hostname).append("]");
        } else {
            result.append(hostname);
        }

        if (url.port != addressWithHost.getPort() || hostname.equals(address)) {
            result.append(":").append(url.port);
        }

        // For a host that differs from the dialed address, the dialed endpoint is appended. For
        // example, "example.com" on port 80 through a proxy to an unresolved address gives
        // "example.com via proxy <unresolved>:80".
        if (!hostname.equals(address)) {
            if (BooleanUtils.equal(proxy, Proxy.NO_PROXY)) {
                result.append("");
            } else {
                result.append(" via proxy ");
            }
            if (address == null) {
                result.append("<unresolved>");
            } else if (StringExtensions.contains(address, ':')) {
                result.append("[").append(address).append("]");
            } else {
                result.append(address);
            }
            result.append(":").append(addressWithHost.getPort());
        }

        if (handshake != null) {
            result.append("");
        }
        return result.toString();
    }
}
