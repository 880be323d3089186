/*
 * Maps a one-letter level to an android.util.Log priority and writes the message under the tag;
 * the static two-argument form writes a warning through the shared instance.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger: writes each line to the system log under its tag, where the diagnostics
 * read it back through logcat.
 */
public final class AppLogger {
    public static final AppLogger logger = new AppLogger();

    /** level is one of 'V', 'D', 'I', 'W', 'E'. */
    public final void log(char level, String tag, String message) {
        int priority;
        switch (level) {
            case 'V':
                priority = Log.VERBOSE;
                break;
            case 'D':
                priority = Log.DEBUG;
                break;
            case 'I':
                priority = Log.INFO;
                break;
            case 'E':
                priority = Log.ERROR;
                break;
            default:
                priority = Log.WARN;
                break;
        }
        Log.println(priority, tag, message);
    }

    /** A warning. */
    public static void log(String tag, String message) {
        logger.log('W', tag, message);
    }
}
