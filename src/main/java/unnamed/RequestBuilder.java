package unnamed;

import android.net.Network;

import java.util.Map;

/**
 * A holder whose fields depend on its role. As ServiceLocator's components it holds the
 * screen-off settings, the page-listening check, the page sender, the wipe starter and the delayed
 * runner. As NetworkWatch.state it holds the default network and whether it is online.
 */
public final class RequestBuilder implements TargetEntry {
    public Object settingsStore;
    public Object requestTracker;
    public Object byteCallback;
    public Object switchSupplier;
    public Object waitFunction;

    public Network current;
    public NetworkState state = NetworkState.OFFLINE;

    // As an HTTP request builder (PtHolder type 4 is the request it builds).
    public ParsedUrl url;
    public String method = "GET";
    public HeaderBuilder headers = new HeaderBuilder();
    public RequestBody body;
    public Object tags;

    public RequestBuilder() {
    }

    public RequestBuilder(int unused) {
    }

    // As saved state: the values restored from a bundle.
    public Map values;

    public RequestBuilder(Map values) {
        this.values = values;
    }

    public final RequestBuilder url(String url) {
        this.url = new UrlBuilder().parse(null, url).build();
        return this;
    }

    /**
     * GET and HEAD take no body; POST, PUT, PATCH and PROPPATCH need one.
     */
    public final RequestBuilder setMethod(String method, RequestBody body) {
        if (method.isEmpty()) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        if (body != null && (method.equals("GET") || method.equals("HEAD"))) {
            throw new IllegalArgumentException("method " + method + " must not have a request body.");
        }
        if (body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH"))) {
            throw new IllegalArgumentException("method " + method + " must have a request body.");
        }
        this.method = method;
        this.body = body;
        return this;
    }

    /**
     * A null snapshot (no network or no capabilities) counts as offline.
     */
    public final synchronized void update(Network network, NetworkSnapshot snapshot) {
        this.current = network;
        setState(snapshot != null && snapshot.internet && snapshot.validated && !snapshot.captivePortal
                ? NetworkState.ONLINE : NetworkState.OFFLINE);
    }

    // The network state goes to the Tor status, which publishes it again if it changed.
    public final synchronized void setState(NetworkState state) {
        this.state = state;
        ListenerRegistry.networkState = state;
        ListenerRegistry.INSTANCE.setState(ListenerRegistry.state);
    }
}
