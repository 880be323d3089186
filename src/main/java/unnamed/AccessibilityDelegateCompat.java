/*
 * Wraps a platform View.AccessibilityDelegate. Initialization calls are forwarded to it, and extra
 * handling for actions is added on top. performAccessibilityAction first tries custom actions
 * stored in a view tag, then the wrapped delegate. Last comes a clickable-span fallback that
 * clicks a span only if it is still part of the node's current text. The bridge is created in the
 * constructor and is handed this wrapper.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.dorvatia.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
    /**
     * One shared plain platform delegate, used by the no-argument constructor, so that forwarded
     * calls get the platform's default behaviour.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final AccessibilityDelegateBridge bridge;
    public final View.AccessibilityDelegate delegate;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate accessibilityDelegate) {
        this.delegate = accessibilityDelegate;
        // The delegate is assigned first, so it is already set when the bridge receives this.
        this.bridge = new AccessibilityDelegateBridge(this);
    }

    public void dispatchInitializeEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void dispatchInitializeNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        // Only the wrapped platform node reaches the delegate.
        this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat.node);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The tag holds AccessibilityActionCompat entries. A missing tag acts as an empty list, so
        // the search below stops at index 0 and no custom action runs.
        List actions = (List) host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.EMPTY_LIST;
        }
        // A linear search for the first entry whose platform id equals action. If several share an
        // id, the earliest wins. With no match, index ends equal to size.
        int index = 0;
        while (true) {
            if (index >= actions.size()) {
                break;
            } else if (((AccessibilityNodeInfo.AccessibilityAction) ((AccessibilityActionCompat) actions.get(index)).action).getId() == action) {
                break;
            } else {
                index++;
            }
        }
        // A matching custom action gets the first chance, then the wrapped delegate. The
        // clickable-span fallback runs only when both return false for the clickable-span action
        // with arguments present.
        boolean performed = index < actions.size() && ((AccessibilityActionCompat) actions.get(index)).perform(host, args);
        if (!performed) {
            performed = this.delegate.performAccessibilityAction(host, action, args);
        }
        if (!performed && action == R.id.accessibility_action_clickable_span && args != null) {
            // The id defaults to -1 when the extra is absent. An id with no entry in the
            // SparseArray gives null, and the method returns false.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray spanRefs = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            if (spanRefs != null) {
                WeakReference weakReference = (WeakReference) spanRefs.get(spanId);
                if (weakReference == null) {
                    return false;
                }
                // The referent may already have been cleared, which also ends in false.
                ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                if (clickableSpan != null) {
                    // The current node text is re-read, and the span is clicked only if it still
                    // appears among that text's ClickableSpans.
                    CharSequence text = host.createAccessibilityNodeInfo().getText();
                    ClickableSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : null;
                    int spanIndex = 0;
                    while (spans != null && spanIndex < spans.length) {
                        if (clickableSpan.equals(spans[spanIndex])) {
                            clickableSpan.onClick(host);
                            return true;
                        }
                        spanIndex++;
                    }
                }
            }
            return false;
        }
        return performed;
    }
}
