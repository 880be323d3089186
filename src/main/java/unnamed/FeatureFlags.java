/*
 * Keeps a fixed table of features, reachable either through the public constants or by publicName
 * through isFeatureSupported. The lookup is a linear scan, and the provider is then asked again on
 * each call.
 */
package unnamed;

import org.chromium.support_lib_boundary.util.Features;

/**
 * The WebView features the app asks about, each one supported only when the WebView provider
 * reports it.
 */
public final class FeatureFlags {
    public static final FeatureBase ALGORITHMIC_DARKENING = new FeatureBase("ALGORITHMIC_DARKENING", Features.ALGORITHMIC_DARKENING);
    public static final FeatureBase DOCUMENT_START_SCRIPT = new FeatureBase("DOCUMENT_START_SCRIPT", Features.DOCUMENT_START_SCRIPT);
    /**
     * Unlike the others, PROVIDER_CACHE passes its own string as the provider name rather than a
     * Features constant.
     */
    public static final FeatureBase PROVIDER_CACHE = new FeatureBase("PROVIDER_CACHE", "PROVIDER_CACHE");
    /**
     * Only the first three have constants; the service worker features can be reached only by name
     * through isFeatureSupported.
     */
    public static final FeatureBase[] FEATURES = {ALGORITHMIC_DARKENING, DOCUMENT_START_SCRIPT, PROVIDER_CACHE,
            new FeatureBase("SERVICE_WORKER_BASIC_USAGE", Features.SERVICE_WORKER_BASIC_USAGE),
            new FeatureBase("SERVICE_WORKER_BLOCK_NETWORK_LOADS", Features.SERVICE_WORKER_BLOCK_NETWORK_LOADS),
            new FeatureBase("SERVICE_WORKER_FILE_ACCESS", Features.SERVICE_WORKER_FILE_ACCESS),
            new FeatureBase("SERVICE_WORKER_CONTENT_ACCESS", Features.SERVICE_WORKER_CONTENT_ACCESS)};

    // True when a feature published under this name is supported; an unknown name throws.
    public static boolean isFeatureSupported(String name) {
        for (FeatureBase feature : FEATURES) {
            if (feature.publicName.equals(name)) {
                return feature.isSupported();
            }
        }
        // The loop returns on the first match, so a name listed twice would only ever check its
        // first entry.
        throw new RuntimeException("Unknown feature " + name);
    }
}
