/*
 * Forwards three platform callbacks to one AccessibilityDelegateCompat, wrapping node info on the
 * way. Callbacks not overridden here keep the platform delegate's default behaviour.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The platform delegate a view is given for an AccessibilityDelegateCompat; it hands the calls
 * that compat handles on to it.
 */
public final class AccessibilityDelegateBridge extends View.AccessibilityDelegate {
    public final AccessibilityDelegateCompat compat;

    public AccessibilityDelegateBridge(AccessibilityDelegateCompat compat) {
        this.compat = compat;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        compat.dispatchInitializeEvent(host, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // A fresh wrapper per call around the same platform node, so anything set through the
        // wrapper lands on info itself.
        compat.dispatchInitializeNodeInfo(host, new AccessibilityNodeInfoCompat(info));
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The result of compat is returned as is, telling the platform whether the action was
        // handled.
        return compat.performAccessibilityAction(host, action, args);
    }
}
