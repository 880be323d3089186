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

/**
 * Forwards accessibility callbacks to a wrapped platform delegate. A shared default delegate is
 * used when none is given.
 */
public class AccessibilityDelegateCompat {
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final AccessibilityDelegateBridge bridge;
    public final View.AccessibilityDelegate delegate;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate accessibilityDelegate) {
        this.delegate = accessibilityDelegate;
        this.bridge = new AccessibilityDelegateBridge(this);
    }

    public void dispatchInitializeEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void dispatchInitializeNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat.node);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        List list = (List) host.getTag(R.id.tag_accessibility_actions);
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            } else if (((AccessibilityNodeInfo.AccessibilityAction) ((AccessibilityActionCompat) list.get(i)).action).getId() == action) {
                break;
            } else {
                i++;
            }
        }
        // A matching custom action gets the first chance, then the wrapped delegate. The
        // clickable-span fallback runs only when both return false for the clickable-span action
        // with arguments present.
        boolean performed = i < list.size() && ((AccessibilityActionCompat) list.get(i)).perform(host, args);
        if (!performed) {
            performed = this.delegate.performAccessibilityAction(host, action, args);
        }
        if (!performed && action == R.id.accessibility_action_clickable_span && args != null) {
            // -1 is the value when the span id extra is absent. It finds a span only if the sparse
            // array has an entry under -1.
            int i2 = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            if (sparseArray != null) {
                // Spans are held weakly. A missing entry or a collected span means the action
                // fails with false.
                WeakReference weakReference = (WeakReference) sparseArray.get(i2);
                if (weakReference == null) {
                    return false;
                }
                ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                if (clickableSpan != null) {
                    CharSequence text = host.createAccessibilityNodeInfo().getText();
                    // The span is clicked only if it still appears in the node's current text.
                    // Text that is not Spanned yields no candidates and returns false.
                    ClickableSpan[] clickableSpanArr = text instanceof Spanned ? (ClickableSpan[]) ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : null;
                    int i3 = 0;
                    while (clickableSpanArr != null && i3 < clickableSpanArr.length) {
                        if (clickableSpan.equals(clickableSpanArr[i3])) {
                            clickableSpan.onClick(host);
                            return true;
                        }
                        i3++;
                    }
                }
            }
            return false;
        }
        return performed;
    }
}
