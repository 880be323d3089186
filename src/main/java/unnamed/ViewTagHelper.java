/*
 * Sets an accessibility property on a View, chosen by kind: screen-reader focusable, pane title,
 * or heading. At or above minSdk it calls the ViewCompatHelper setter directly. Below minSdk it
 * keeps the value as a view tag under key, and only when the value actually changed does it
 * install an accessibility delegate, write the tag and send a content-changed event of the
 * configured type.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagHelper {
    /**
     * Tag id under which the value is stored on API levels below minSdk.
     */
    public final int key;
    /**
     * A stored tag must be of this type to count as the current value; any other value is read as
     * null.
     */
    public final Class valueType;
    public final byte minSdk;
    public final byte contentChangeType;
    public final byte kind;

    /**
     * contentChangeType and minSdk are narrowed to bytes, so they must fit in -128 to 127.
     */
    public ViewTagHelper(int backportId, Class valueType, int contentChangeType, int minSdk, byte kind) {
        this.kind = kind;

        this.key = backportId;
        this.valueType = valueType;
        this.contentChangeType = (byte) contentChangeType;
        this.minSdk = (byte) minSdk;
    }

    public final void setTagIfChanged(final View view, Object tagValue) {
        int sdkInt = Build.VERSION.SDK_INT;
        byte kind = this.kind;
        byte minSdk = this.minSdk;
        // API levels at or above minSdk take the direct setter and return, so the tag path below
        // never runs for them.
        if (sdkInt >= minSdk) {
            switch (kind) {
                case 0:
                    ViewCompatHelper.setScreenReaderFocusable(view, (Boolean) tagValue);
                    break;
                case 1:
                    ViewCompatHelper.setPaneTitle(view, (CharSequence) tagValue);
                    break;
                default:
                    ViewCompatHelper.setHeading(view, (Boolean) tagValue);
                    break;
            }
            return;
        }
        AccessibilityDelegateCompat delegateWrapper = null;
        int key = this.key;
        Object currentValue;
        if (Build.VERSION.SDK_INT >= minSdk) {
            switch (kind) {
                case 0:
                    currentValue = ViewCompatHelper.isScreenReaderFocusable(view);
                    break;
                case 1:
                    currentValue = ViewCompatHelper.getPaneTitle(view);
                    break;
                default:
                    currentValue = ViewCompatHelper.isHeading(view);
                    break;
            }
        } else {
            // Reads the previous value from the tag, treating a value of the wrong type as null.
            currentValue = view.getTag(key);
            if (!valueType.isInstance(currentValue)) {
                currentValue = null;
            }
        }
        boolean changed;
        switch (kind) {
            case 0: {
                Boolean current = (Boolean) currentValue;
                Boolean next = (Boolean) tagValue;
                // Booleans are compared by whether they are true, with null counted as false, so
                // null to FALSE is not a change but null to TRUE is.
                changed = (current != null && current.booleanValue()) != (next != null && next.booleanValue());
                break;
            }
            case 1:
                // Pane titles are compared by content with TextUtils.equals, which treats two
                // nulls as equal.
                changed = !TextUtils.equals((CharSequence) currentValue, (CharSequence) tagValue);
                break;
            default: {
                Boolean current = (Boolean) currentValue;
                Boolean next = (Boolean) tagValue;
                changed = (current != null && current.booleanValue()) != (next != null && next.booleanValue());
                break;
            }
        }
        // An unchanged value returns early, so no delegate is installed and no event is sent.
        if (!changed) {
            return;
        }
        // Reuses the compat delegate behind an existing bridge, or wraps an existing plain
        // delegate; when the view has none, a new AccessibilityDelegateCompat is installed.
        final View.AccessibilityDelegate accessibilityDelegate = ViewSupport.getAccessibilityDelegate(view);
        if (accessibilityDelegate != null) {
            if (accessibilityDelegate instanceof AccessibilityDelegateBridge) {
                delegateWrapper = ((AccessibilityDelegateBridge) accessibilityDelegate).compat;
            } else {
                delegateWrapper = new AccessibilityDelegateCompat(accessibilityDelegate);
            }
        }
        ViewSupport.setAccessibilityDelegate(view, delegateWrapper == null ? new AccessibilityDelegateCompat() : delegateWrapper);
        // The tag is written after the delegate is set, and then the content-changed event is sent
        // with contentChangeType.
        view.setTag(key, tagValue);
        ViewSupport.notifyContentChanged(view, contentChangeType);
    }
}
