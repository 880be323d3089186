/*
 * Builds, at construction time, the list of proxies to try for an address, and keeps an index into
 * that list plus a list of postponed routes. hasNext stays true while untried proxies or postponed
 * routes remain. An explicit proxy on the address wins, and every other path leaves at least
 * Proxy.NO_PROXY in the list.
 */
package unnamed;

import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class RouteSelector {
    public final Address address;
    public final HeaderBuilder routeDatabase;
    public final RealCall call;
    public final boolean forWebSocket;
    public List proxies;
    public int nextProxyIndex;
    public final ArrayList postponedRoutes;

    public final boolean hasNext() {
        return nextProxyIndex < this.proxies.size() || !this.postponedRoutes.isEmpty();
    }

    public RouteSelector(Address address, HeaderBuilder routeDatabase, RealCall call, boolean forWebSocket) {
        super();
        this.address = address;
        this.routeDatabase = routeDatabase;
        this.call = call;
        this.forWebSocket = forWebSocket;
        this.proxies = EmptyList.INSTANCE;
        this.postponedRoutes = new ArrayList();
        ParsedUrl url = this.address.url;
        Proxy proxy = this.address.proxy;
        List proxyList;
        if (proxy != null) {
            // A proxy set on the address is used alone, and the selector is not consulted.
            proxyList = ObjectUtil.singletonList(proxy);
        } else {
            URI uri = url.uri();
            // A URI without a host gets a direct connection only.
            if (uri.getHost() == null) {
                proxyList = TimeUtils.listOf(new Proxy[]{Proxy.NO_PROXY});
            } else {
                List proxiesOrNull = null;
                try {
                    proxiesOrNull = this.address.proxySelector.select(uri);
                } catch (IllegalArgumentException exception) {
                    proxiesOrNull = null;
                }
                proxyList = proxiesOrNull != null && !proxiesOrNull.isEmpty() ? TimeUtils.copyOf(proxiesOrNull) : TimeUtils.listOf(new Proxy[]{Proxy.NO_PROXY});
            }
        }
        this.proxies = proxyList;
        this.nextProxyIndex = 0;
    }
}
