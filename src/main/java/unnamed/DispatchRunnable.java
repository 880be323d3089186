/*
 * Runs one of several deferred actions on the two stored objects, chosen by the kind byte set at
 * construction. How those objects are cast depends on that kind. Kinds 0 to 5 have their own
 * branches. Any other value, including negative bytes, hands the first object to a ResultConsumer
 * held in the second.
 */
package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

// Deferred action whose behaviour is picked by kind.
public final class DispatchRunnable implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;

    // Same as the three-argument form, with the two objects given in the opposite order.
    public DispatchRunnable(Object second, Object first, byte kind, boolean ignored) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public DispatchRunnable(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        Object firstObject = this.first;
        Object secondObject = this.second;

        switch (this.kind) {
            case 0: {
                ViewAttachment attachment = (ViewAttachment) secondObject;
                HostState hostState = (HostState) firstObject;

                // A popup is dismissed only through its owner, so a popup without an owner is left
                // as it is.
                Popup popup = hostState.popup;
                if (popup != null && popup.owner != null) {
                    popup.owner.dismiss(popup);
                }

                View anchorView = (View) hostState.anchorView;
                // The attachment is recorded only while the anchor has a window token. If it is
                // neither ready nor has an anchor, attached keeps its old value.
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    if (attachment.isReady()) {
                        hostState.attached = attachment;
                    } else if (attachment.anchor != null) {
                        attachment.apply(0, 0, false, false);
                        hostState.attached = attachment;
                    }
                }

                // Cleared on every path through this branch, whether or not the attachment was
                // recorded.
                hostState.pendingTask = null;
                break;
            }
            case 1: {
                ((ActivityCallbacks) secondObject).token = firstObject;
                break;
            }
            case 2: {
                ((Application) secondObject).unregisterActivityLifecycleCallbacks((ActivityCallbacks) firstObject);
                break;
            }
            case 3: {
                try {
                    Method performStop;
                    // The newer stop method takes a reason string as an extra argument; the legacy
                    // one receives only the first object and FALSE.
                    if (ActivityStopMethods.stopWithReason != null) {
                        performStop = ActivityStopMethods.stopWithReason;
                        performStop.invoke(secondObject, firstObject, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        performStop = ActivityStopMethods.stopLegacy;
                        performStop.invoke(secondObject, firstObject, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop"
                    // propagates; subclasses and other messages are swallowed. Exceptions thrown
                    // inside the invoked method arrive wrapped in InvocationTargetException and so
                    // reach the logging branch.
                    if (e.getClass() != RuntimeException.class || e.getMessage() == null || !e.getMessage().startsWith("Unable to stop")) {
                        // ignore
                    } else {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                break;
            }
            case 4: {
                ActivityHost activityHost = (ActivityHost) firstObject;
                InitCallback currentCallback = activityHost.stateHolder.callback;
                // The default callback is stored on first use, so later kind-4 runs on the same
                // host dispatch through that one instance.
                if (currentCallback == null) {
                    currentCallback = new DefaultInitCallback();
                    activityHost.stateHolder.callback = currentCallback;
                }
                currentCallback.dispatch((Event) secondObject);
                break;
            }
            case 5: {
                TypefaceRequest controller = (TypefaceRequest) secondObject;
                Typeface tf = (Typeface) firstObject;
                ((TypefaceConsumer) controller.consumer).apply(tf);
                break;
            }
            default: {
                ResultConsumer consumer = (ResultConsumer) secondObject;
                consumer.accept(firstObject);
                break;
            }
        }
    }
}
