/*
 * Loads the support-library glue class through the WebView's class loader and calls its static
 * factory method with no arguments. The InvocationHandler it returns is handed back, and
 * reflection failures propagate to the caller.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

// Asks the installed WebView's own class loader for its support-library provider factory.
public final class ReflectiveLoader {
    public static InvocationHandler loadHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Passing false defers the class's static initialization until first use.
        Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                WebView.getWebViewClassLoader());
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
