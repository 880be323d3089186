/*
 * Routes a dialog's button clicks and its dismissal through a Handler on the main looper, so
 * listeners and dismiss run on the UI thread whatever thread sends the message.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A dialog's buttons. primaryMessage is sent when primaryButton is clicked; handler then dismisses
 * the dialog (message 1), and runs the click listener a button message carries (what -1, -2 or
 * -3, the button).
 */
public final class DialogController {
    public final DialogInterface dialog;
    public final Handler handler;
    public View primaryButton;
    public Message primaryMessage;

    public DialogController(final DialogInterface dialog) {
        this.dialog = dialog;
        // The callback handles each message itself, so no Handler subclass is needed.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                        return true;
                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                        return true;
                    default:
                        // Returning false leaves any other code to Handler's own handleMessage.
                        return false;
                }
            }
        });
    }
}
