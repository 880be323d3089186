/*
 * Names each settings page with a fixed string.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/** The system settings pages the page may open: the app's details, its notifications, battery. */
public enum NotificationData {
    APP("app"),
    NOTIFICATIONS("notifications"),
    BATTERY("battery");

    /**
     * Arrays.asList gives a fixed-size list over a fresh copy of values(), in declaration order.
     */
    public static final List entries = Arrays.asList(values());

    public final String pageName;

    NotificationData(String pageName) {
        this.pageName = pageName;
    }
}
