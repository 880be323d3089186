/*
 * Reads an item's source, clip and flags, and converts it to ContentInfo.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentPayload {
	public int getSource();

	public ClipData getClip();

	public int getFlags();

	public ContentInfo toContentInfo();
}
