/*
 * Builds an ACTION_VIEW intent for the URL and starts it from the stored context, whichever button
 * index the dialog passes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// The dialog's open button: hands the URL to the system, outside the app.
public final class OpenExternalClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String url;
    public final byte kind;

    public OpenExternalClickListener(Context context, String url, byte kind) {
        this.context = context;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Uri.parse does not check the URL; the system chooses which app opens it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
