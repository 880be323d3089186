/*
 * Builds the provider factory once, when the class initializes, by wrapping a reflectively loaded
 * invocation handler as the boundary interface. A fixed fallback factory is used when the
 * handler's class cannot be found.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

// Holds the provider factory, falling back when the handler class cannot be found.
public abstract class WebViewProviderHolder {
    public static final WebViewProviderFactory providerFactory;

    static {
        WebViewProviderFactory factory;
        try {
            InvocationHandler handler = ReflectiveLoader.loadHandler();
            factory = new ProviderFactoryAdapter(
                    (WebViewProviderFactoryBoundaryInterface) ServiceHelpers.castBoundary(
                            WebViewProviderFactoryBoundaryInterface.class, handler));
        } catch (ClassNotFoundException e) {
            factory = new RequestTags((byte) 4);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Other reflection failures are wrapped and abort class initialization, so the first
            // use of this class throws ExceptionInInitializerError.
            throw new RuntimeException(e);
        }
        providerFactory = factory;
    }
}
