/*
 * Checks support by scanning the provider's feature list for internalName on every call, so the
 * result is never cached; publicName is only the key that FeatureFlags looks features up by.
 */
package unnamed;

/**
 * A WebView feature under its public name and the name the WebView provider reports for it.
 */
public class FeatureBase {
    public final String publicName;
    public final String internalName;

    public FeatureBase(String publicName, String internalName) {
        this.publicName = publicName;
        this.internalName = internalName;
    }

    // Supported only when the installed WebView provider lists the feature.
    public boolean isSupported() {
        for (String name : WebViewProviderHolder.providerFactory.getSupportedFeatures()) {
            if (name.equals(internalName)) {
                return true;
            }
        }
        return false;
    }
}
