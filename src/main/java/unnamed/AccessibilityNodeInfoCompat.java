/*
 * Holds one platform node by reference; the field is final, so a wrapper stays tied to that node.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a platform node info.
 */
public final class AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo node;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo node) {
        this.node = node;
    }
}
