/*
 * Singleton holding the WebView provider's converter object. It is fetched once during class
 * initialisation, so WebViewProviderHolder.providerFactory must be usable when INSTANCE is first
 * touched.
 */
package unnamed;

// The provider's converter from framework WebView objects to their compat boundaries, made once.
public final class WebkitConverterHolder {
    public static final WebkitConverterHolder INSTANCE =
            new WebkitConverterHolder(WebViewProviderHolder.providerFactory.getWebkitToCompatConverter());

    public final Object converter;

    public WebkitConverterHolder(Object converter) {
        this.converter = converter;
    }
}
