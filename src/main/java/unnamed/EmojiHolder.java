/*
 * Keeps one process-wide instance in a volatile field, so a holder set on one thread is seen by
 * others; getInstance throws until it is set.
 */
package unnamed;

/**
 * The emoji support that TorBootstrapPoller's kind 1 starts once it exists; nothing creates it in
 * this app, so instance stays null and init is never reached.
 */
public final class EmojiHolder {
    public static volatile EmojiHolder instance;

    public static EmojiHolder getInstance() {
        EmojiHolder holder = instance;
        if (holder == null) {
            throw new IllegalStateException("emoji support is not set up");
        }
        return holder;
    }

    public final void init() {
    }
}
