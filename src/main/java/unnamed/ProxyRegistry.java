package unnamed;

import java.util.WeakHashMap;

// One provider wrapper per WebView, kept while the WebView lives.
public final class ProxyRegistry {
    public static final WeakHashMap providers = new WeakHashMap();
}
