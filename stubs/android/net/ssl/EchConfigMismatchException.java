// Stand-in for the API 37 platform class android.net.ssl.EchConfigMismatchException, which the
// android-all 15 jar this builds against lacks.
package android.net.ssl;

import javax.net.ssl.SSLException;

public class EchConfigMismatchException extends SSLException {
    public EchConfigMismatchException(String message) {
        super(message);
    }
}
