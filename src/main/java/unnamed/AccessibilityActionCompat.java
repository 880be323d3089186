/*
 * Pairs a platform action object with an optional Dispatcher; perform runs that command and
 * reports success only when it answers Boolean TRUE.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction (action) and the command that performs
 * it on a view, given the view and the action's arguments (null for an action the platform runs).
 */
public final class AccessibilityActionCompat {
    public final Object action;
    public final Dispatcher command;

    public AccessibilityActionCompat(Object action, Dispatcher command) {
        this.action = action;
        this.command = command;
    }

    /** True when the command ran and handled the action. */
    public final boolean perform(View view, Bundle args) {
        // A null command, a FALSE result, null or any non-Boolean result all give false.
        return command != null && Boolean.TRUE.equals(command.invoke(view, args));
    }
}
