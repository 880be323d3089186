/*
 * An immutable holder of an output stream together with the context and content URI it writes to;
 * nothing here opens or closes the stream.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;

/** A document chosen in the system picker, open for writing. */
public final class SaveDocument {
    public final Context context;
    public final Uri uri;
    public final OutputStream stream;

    public SaveDocument(Context context, Uri uri, OutputStream stream) {
        this.context = context;
        this.uri = uri;
        this.stream = stream;
    }
}
