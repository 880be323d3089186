/*
 * Holds a connection target; equals and hashCode decide which addresses count as the same for
 * reuse.
 */
package unnamed;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

/**
 * Where a call connects: the URL's scheme, host and port, and the proxy (or the selector when
 * there is none). Connections are reused only for equal addresses.
 */
public final class Address {
    public final ParsedUrl url;
    public final Proxy proxy;
    public final ProxySelector proxySelector;
    public final List specs;

    public Address(ParsedUrl url, Proxy proxy, ProxySelector proxySelector, List specs) {
        this.url = url;
        this.proxy = proxy;
        this.proxySelector = proxySelector;
        this.specs = specs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Address)) {
            return false;
        }
        Address other = (Address) obj;
        // Scheme, host, port, proxy and specs take part; proxySelector does not.
        return this.url.scheme.equals(other.url.scheme) && this.url.host.equals(other.url.host)
                && this.url.port == other.url.port && BooleanUtils.equal(this.proxy, other.proxy)
                && this.specs.equals(other.specs);
    }

    @Override
    public final int hashCode() {
        // Hashes host, port and proxy, all of which equals also compares, so equal addresses
        // always hash alike. Example: host hash h, port 443, no proxy gives (h*31+443)*31.
        return (this.url.host.hashCode() * 31 + this.url.port) * 31 + (this.proxy == null ? 0 : this.proxy.hashCode());
    }

    @Override
    public final String toString() {
        // Scheme and specs do not appear in the text.
        return "Address{" + this.url.host + ":" + this.url.port + (this.proxy != null ? ", proxy=" + this.proxy : "") + "}";
    }
}
