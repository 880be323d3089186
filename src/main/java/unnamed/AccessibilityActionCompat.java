package unnamed;

/**
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction (action).
 */
public final class AccessibilityActionCompat {
    public final Object action;

    public AccessibilityActionCompat(Object action) {
        this.action = action;
    }
}
