/*
 * Pairs the emoji typeface with the buffer holding its metadata table; both are stored as given.
 * It also answers action item clicks with false, so it declines every item.
 */
package unnamed;

import android.graphics.Typeface;

import java.nio.ByteBuffer;

/**
 * The emoji font and its metadata table (the font's "Emji" meta entry).
 */
public final class EmojiMetadataStore {
    public final Typeface typeface;
    public final ByteBuffer root;

    public EmojiMetadataStore(Typeface typeface, ByteBuffer root) {
        this.typeface = typeface;
        this.root = root;
    }

    /** As an action mode's wrapped callback: the store handles no action items. */
    public boolean onActionItemClicked(ActionModeBase mode, android.view.MenuItem item) {
        return false;
    }
}
