// Stand-in for the API 37 platform class android.net.ssl.InvalidEchDataException, which the
// android-all 15 jar this builds against lacks.
package android.net.ssl;

import javax.net.ssl.SSLException;

public class InvalidEchDataException extends SSLException {
    public InvalidEchDataException(String message) {
        super(message);
    }
}
